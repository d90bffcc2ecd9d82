package com.bridemex.drivingtest.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bridemex.drivingtest.AppHelper;
import com.bridemex.drivingtest.BaseActivity;
import com.bridemex.drivingtest.Constants;
import com.bridemex.drivingtest.PremiumChecker;
import com.bridemex.drivingtest.Settings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**!
 * Manejador de la base de datos
 *
 */
public class QuestionRepository {

    /**
     * Test lengths the app offers, counted in questions.
     */
    public static final int[] testSizes = { 10, 20, 30 };

    static {
        new Random(System.currentTimeMillis());
    }

    /**
     * Consulta reutilizable
     */
    static Query queryBuilder = null;

    /**
     * Prepara la consulta reutilizable para la operación y tabla indicadas
     */
    static Query prepareQuery(int operation, String table, int nColumns)
    {
        // Crear un "query builder" global en el primer uso
        if (queryBuilder == null) {
            queryBuilder = new Query();
            // Six column slots are preallocated. nColumns must not exceed 6.
            for (int i = 0; i < 6; i += 1) {
                queryBuilder.columns[i] = new ColumnValue();
            }
        }

        Query q = queryBuilder;
        q.operation = operation;
        q.table = table;
        q.columnCount = nColumns;
        // Clauses from the previous use are cleared. Columns are not cleared, so callers must set
        // every slot up to nColumns.
        q.groupBy = q.orderBy = q.where = null;

        return q;
    }

    // Database
    public static DatabaseHelper database = null;

    /**
     * Obtiene la base de datos y la abre si no estuviera abierta
     */
    public static DatabaseHelper getDatabase() {
        if (database == null) {
            DatabaseHelper.dbName = "database.db";
            DatabaseHelper.dbDirectory = getContext().getFilesDir().getPath() + "/databases/";

            // Borrar base de datos anterior
            deleteOldDatabase();

            database = new DatabaseHelper(getContext(), 1);
            // A failed open is only logged. The helper is still cached and returned.
            if (database.open(getContext())) {
                Log.d("BBDD", "OPEN OK");
            } else {
                Log.d("BBDD", "OPEN ERROR");
            }
        }

        return database;
    }

    public static Context getContext() {
        return BaseActivity.getInstance();
    }

    /**
     * Borra cualquier base de datos anterior a la versión 2
     */
    private static void deleteOldDatabase() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        int dbVersion = prefs.getInt("database_version_key", 0);
        // Runs once per install for each version change. The key is updated even if the file did
        // not exist.
        if (dbVersion != 2) {
            // Borrar base de datos
            File file = new File(DatabaseHelper.dbDirectory + DatabaseHelper.dbName);
            if (file.delete()) {
                Log.d("BBDD", "Old database deleted.");
            }
            prefs.edit().putInt("database_version_key", 2).apply();
        }
    }

    /**
     * Cerrar base de datos
     */
    public static void closeDatabase() {
        DatabaseHelper db = getDatabase();
        // After this the next getDatabase call rebuilds the helper and runs the version check
        // again.
        db.closeAll();
        db.deleteDatabase();

        database = null;
    }

    /**
     * Devuelve las categorias del permiso indicado
     */
    public static ArrayList<Category> getCategories(String permitCode) {
        return queryCategories(permitCode, false);
    }

    /**
     * Devuelve una lista de secciones
     * @return
     */
    public static ArrayList<Section> getSections() {
        return readSections("");
    }

    /**
     * Lee las secciones de la carpeta indicada dentro de books: una carpeta es una seccion con
     * hijos y un archivo una pagina, cuyo subtitulo es su ruta dentro de books
     */
    static ArrayList<Section> readSections(String folder) {
        ArrayList<Section> sections = new ArrayList<>();
        String previous = null;
        try {
            for (String name : getContext().getAssets().list("books" + folder)) {
                // Algunos AssetManager listan los archivos de las subcarpetas ("carpeta/archivo"):
                // cada carpeta se toma una sola vez por su nombre
                name = name.split("/")[0];
                if (name.equals(previous)) {
                    continue;
                }
                previous = name;
                Section section = new Section();
                String path = folder + "/" + name;
                int dot = name.lastIndexOf('.');
                section.title = (dot == -1 ? name : name.substring(0, dot)).replace('_', ' ');
                section.children = readSections(path);
                if (section.children.isEmpty()) {
                    section.subtitle = path.substring(1);
                }
                sections.add(section);
            }
        } catch (IOException e) {
            Log.d("BOOKS", "Cannot list " + folder);
        }
        return sections;
    }

    /**
     * Devuelve las categorias del permiso indicado.
     * Parametros:
     *  - permitCode: Id del permiso al que pertenece la categoria
     *  - selectables: <code>true</code> para no limitar el número de categorias
     *  @return la lista de categorias con preguntas o null si la consulta falla
     */
    public static ArrayList<Category> queryCategories(String permitCode, boolean selectables) {
        DatabaseHelper db = getDatabase();
        ArrayList<Category> categories = new ArrayList<>();

        Query query = prepareQuery(100, "Categorias", 1);
        query.columns[0].putNull("*");
        query.orderBy = "ID_Categoria";

        StringBuilder builder = new StringBuilder();
        // Permisos holds codes wrapped in '#', so matching "#code#" avoids partial matches between
        // codes.
        builder.append(String.format("Permisos LIKE '%%#%s#%%'", permitCode));

        // Level 1 users see every category. Others get ids capped at Settings.getNumCatsFree()
        // unless selectables is true.
        if (!selectables && AppHelper.getPermissionLevel() != 1) {
            // Limitar las categorias segun el nivel del usuario
            builder.append(String.format(Locale.ENGLISH, " AND ID_Categoria <= %d", Settings.getNumCatsFree()));
        }

        query.where = builder.toString();

        if (db.execute(query)) {
            do {
                Category category = new Category();
                category.id = db.getInt(0);
                // Column 1 is read and discarded. Name and subtitle are columns 2 and 3.
                db.getString(1);                // Ignorar nombre directorio
                category.name = db.getString(2);
                category.subtitle = db.getString(3);
                categories.add(category);

            } while (db.moveToNext());

            db.closeCursor(query);

            // Incorporar numero de preguntas
            updateCategoryCounts(permitCode, categories);

            // Quitar categorias sin preguntas
            for (int i = (categories.size() - 1); i >= 0; i -= 1) {
                if (categories.get(i).questionCount == 0) {
                    categories.remove(i);
                }
            }
            return categories;
        } else {
            return null;
        }
    }

    /**!
     * Selecciona preguntas repartidas entre categorias según los parametros que se le pasen
     *
     * @param categories Categorias donde buscar las preguntas
     * @param permitCode Id del permiso al que pertenecen las preguntas
     * @param nQuestions el total de preguntas que quieres seleccionar
     * @param append <code>true</code> si las preguntas seleccionadas se agregaran
     *               al array ya existente, <code>false</code> reiniciará el array.
     */
    public static void selectRandomQuestions(ArrayList<Category> categories, String permitCode, int nQuestions, boolean append) {

        // Reiniciar contadores de cada categoria
        for (int i = 0; i < categories.size(); i += 1) {
            categories.get(i).pickedCount = 0;
        }

        // Repartir preguntas entre las categorias con checkbox marcado
        int count = 0;
        // Round-robin over the categories: each pass gives one more question to every selected
        // category that still has room. For example, 3 selected categories and 10 questions give
        // 4, 3 and 3.
        int j = 0;
        // No more questions can be given out than the selected categories hold.
        int available = 0;
        for (Category category : categories)
            if (category.selected)
                available += category.questionCount;
        while (count < Math.min(nQuestions, available)) {
            Category category = categories.get(j % categories.size());
            if (category.selected) {
                // A category stops receiving questions once pickedCount reaches questionCount.
                if (category.pickedCount < category.questionCount) {
                    count += 1;
                    category.pickedCount += 1;
                }
            }

            j += 1;
        }

        // Reiniciar lista de resultados
        if (!append) {
            if (AppHelper.selectedQuestions != null) {
                AppHelper.selectedQuestions.clear();
            } else {
                AppHelper.selectedQuestions = new ArrayList<>();
            }
        }

        // Cargar las preguntas repartidas para cada categoria
        for (int i = 0; i < categories.size(); i += 1) {
            Category category = categories.get(i);
            if (category.pickedCount > 0) {
                // Each category's share is queried separately and appended, so questions stay
                // grouped by category, not shuffled.
                queryQuestions(permitCode, category, null, category.pickedCount, PremiumChecker.getInstance(getContext()).getOrderBy(), AppHelper.selectedQuestions, 0);
            }
        }
    }

    /**!
     * Carga preguntas de una categoria
     *
     * @param category Categoria donde buscar las preguntas
     * @param filter Tipo de consulta (ver <code>queryQuestions</code>)
     */
    public static void loadCategoryQuestions(Category category, int filter, ArrayList<Question> questions) {
        // Loads all matching questions in Score/N_Intentos order, with no size limit.
        queryQuestions(AppHelper.permission, category, null, 0, 0, questions, filter);
    }

    /**!
     * Carga <code>actualSize</code> preguntas al azar.
     *
     * @param actualSize Número de preguntas que quieres cargar
     *                   o <code>0</code> para cargar todas
     */
    public static void loadRandomQuestions(int actualSize) {
        // Quitar las preguntas del anterior test
        if (AppHelper.selectedQuestions == null) {
            AppHelper.selectedQuestions = new ArrayList<>();
        } else {
            AppHelper.selectedQuestions.clear();
        }

        // A size of 0 loads every question. Random order applies across all categories allowed for
        // the user's level.
        queryQuestions(AppHelper.permission, null, null, actualSize, 1, AppHelper.selectedQuestions, 0);
    }

    /**
     * Añade a las categorías la cantidad de preguntas que incluyen.
     */
    static void updateCategoryCounts(String permitCode, ArrayList<Category> categories) {
        DatabaseHelper db = getDatabase();
        Query query = prepareQuery(100, "Questions", 2);
        query.columns[0].putNull("Categoria");
        query.columns[1].putNull("COUNT(*)");
        query.where = String.format("Permisos LIKE '%%#%s#%%'", permitCode);
        query.orderBy = "Categoria";
        query.groupBy = "Categoria";
        if (db.execute(query)) {
            do {
                int categoryId = db.getInt(0);
                int count = db.getInt(1);

                // Buscar la categoria
                Category category = null;
                // Linear search for the matching category. When the loop ends without a match, the
                // last item checked is category 0, so the id is checked again below.
                for (int i = (categories.size() - 1); i >= 0; i -= 1) {
                    category = categories.get(i);
                    if (category.id == categoryId) {
                        break;
                    }
                }

                // Actualizar con numero de preguntas
                if (category != null && category.id == categoryId) {
                    category.questionCount = count;
                    category.countLabel = String.valueOf(count);
                }

            } while (db.moveToNext());
        }

        db.closeCursor(query);
    }

    public static TestSummary getTestSummary(String permitCode) {
        TestSummary summary = new TestSummary();
        summary.results = new ArrayList<>();

        DatabaseHelper db = getDatabase();
        Query queryStats = prepareQuery(100, "StatsTestRandom", 1);
        queryStats.columns[0].putNull("*");
        queryStats.where = String.format("Permiso=='%s'", permitCode);

        // No rows or a failed query gives an all-zero summary.
        if (db.execute(queryStats) && db.getCount() > 0) {
            int passed = 0;
            int total = 0;
            do {
                TestAnswer answer = new TestAnswer();
                db.getInt(0);
                // The test's correct answers are column 2 and the passed flag is column 4. Any
                // nonzero value counts as passed.
                answer.score = db.getInt(2);
                answer.passed = db.getInt(4) != 0;
                summary.results.add(answer);

                total += 1;
                if (answer.passed) {
                    passed += 1;
                }
            } while (db.moveToNext());

            db.closeCursor(queryStats);

            summary.total = total;
            summary.passed = passed;
            if (total > 0) {
                // For example, 7 passed out of 10 gives 70.0.
                summary.percent = (passed / (float) total) * 100f;
            } else {
                summary.percent = 0;
            }
        } else {
            summary.total = 0;
            summary.passed = 0;
            summary.percent = 0;
        }

        return summary;
    }

    /**
     * Devuelve una ruta valida de la base de datos a partir
     * de un nombre de archivo de pregunta
     *
     * @param filename
     * @return
     */
    public static String databasePath(String filename) {
        return "db/" + filename;
    }

    /**
     * Devuelve una ruta valida de la carpeta de documentos
     * a partir del nombre del archivo
     *
     * @param filename
     * @return
     */
    public static String documentPath(String filename) {
        return "doc/" + filename;
    }

    /**
     * Devuelve un bitmap decodificado de la imagen
     */
    public static Bitmap loadImage(String path) {
        String imagePath = imagePath(path);
        return AppHelper.loadAssetBitmap(imagePath);
    }

    /**
     * Devuelve la ruta valida para acceder a la imagen
     * si estuviera en la carpeta de bbdd
     *
     * @param path
     * @return
     */
    public static String imagePath(String path) {
        return "db/images/" + path;
    }

    public static InputStream openImageStream(String path) {
        String imagePath = QuestionRepository.imagePath(path);
        return AppHelper.openAsset(imagePath);
    }

    /**!
     * Convertir el nombre de un archivo de video a su ruta correspondiente
     *
     * @param path
     * @return
     */
    public static String videoPath(String path) {
        return "db/videos/" + path;
    }

    /**!
     * Devuelve la lista de permisos disponibles en la bbdd
     *
     * @return
     */
    public static ArrayList<Permit> getPermits() {
        DatabaseHelper db = getDatabase();
        Query query = prepareQuery(100, "Permisos", 1);
        query.columns[0].putNull("*");
        if (db.execute(query)) {
            ArrayList<Permit> permits = new ArrayList<>();

            do {
                Permit permit = new Permit();
                permit.code = db.getString(0);
                permit.title = db.getString(1);
                db.getString(2);            // Ignorar directorio
                permits.add(permit);

            } while (db.moveToNext());

            db.closeCursor(query);
            return permits;
        } else {
            return null;
        }
    }

    /**!
     * Guarda el resultado de un test en StatsTestRandom
     *
     * @param permitCode Id del permiso del test
     * @param score Resultado del test
     */
    public static void saveTestResult(String permitCode, Score score) {
        DatabaseHelper db = getDatabase();
        // One row per test, holding the correct count, the permit code and "1"/"0" for passed.
        Query query = QuestionRepository.prepareQuery(102, "StatsTestRandom", 3);
        query.columns[0].putInt("Aciertos", score.correct);
        query.columns[1].putString("Permiso", permitCode);
        query.columns[2].putString("Aprobado", score.passed ? "1" : "0");
        db.execute(query);
        db.closeCursor(query);
    }

    public static Score scoreTest(ArrayList<Question> questions) {
        return scoreQuestions(questions);
    }

    public static Score scoreExam(ArrayList<Question> questions) {
        return scoreQuestions(questions);
    }

    /**
     * Evalua todas las preguntas y calcula aciertos, fallos, porcentaje y si el test se aprueba
     */
    public static Score scoreQuestions(ArrayList<Question> questions) {
        Score score = new Score();
        int total = 0;
        for (Question question : questions) {
            checkQuestion(question);
            if (question.correct) {
                score.correct++;
            }
            total++;
        }
        int correct = score.correct;
        // For example, 27 correct out of 30 gives 90.0 percent and 3 failed.
        score.percent = (float) correct / total * 100.0F;
        score.failed = total - correct;
        // Passing depends only on the absolute count reaching Constants.passingScore, not on
        // the percentage.
        score.passed = correct >= Constants.passingScore;
        return score;
    }

    /**!
     * Consulta preguntas según los parametros que se le pasen
     *
     * @param permit Id del permiso correspondiente a la consulta
     * @param category Categoria donde se realiza la consulta o null para cualquier categoría
     * @param text String a buscar en el enunciado y la explicación
     *             de las preguntas (opcional null)
     * @param resultSize Total de preguntas que quieres que tenga la consulta.
     *                   <code>0</code> sin límite (cargar todas las preguntas)
     * @param random <code>1</code> preguntas al azar,
     *               otro valor ordenadas por Score y numero de intentos
     * @param questions
     * @param type Tipo de consulta. <code>0</code> todas las preguntas,
     *             <code>1</code> preguntas intentadas con Score menor a uno (1),
     *             <code>2</code> preguntas sin intentos
     */
    public static void queryQuestions(String permit, Category category, String text, int resultSize, int random, ArrayList<Question> questions, int type) {

        DatabaseHelper db = getDatabase();
        Query query = prepareQuery(100, "Questions", 1);
        query.columns[0].putNull("*");

        StringBuilder builder = new StringBuilder();
        builder.append(String.format("Permisos LIKE '%%#%s#%%'", permit));

        if (category != null) {
            // Consulta sobre una categoria
            builder.append(String.format(Locale.ENGLISH, " AND Categoria = %d", category.id));
        } else {
            if (AppHelper.getPermissionLevel() != 1) {
                // Sin una categoria definida se limitan las categorias segun el nivel del usuario
                builder.append(String.format(Locale.ENGLISH, " AND Categoria <= %d", Settings.getNumCatsFree()));
            }
        }

        if (text != null) {
            // Incorporar criterio de busqueda (escapando comillas)
            String escaped = text.replace("'", "''");
            builder.append(String.format(" AND (Enunciado LIKE '%%%s%%' OR Explicacion LIKE '%%%s%%')", escaped, escaped));
        }

        if (type == 1) {
            // Preguntas ya intentadas con Score menor a 1
            builder.append(" AND N_Intentos > 0 AND Score < 1");
        } else if (type == 2) {
            // Preguntas sin intentos
            builder.append(" AND N_Intentos = 0");
        }

        query.where = builder.toString();

        if (random == 1) {
            // The ORDER/LIMIT text is carried through orderBy, so it goes into the SQL as-is.
            query.orderBy = "RANDOM()";
        } else {
            query.orderBy = "Score, N_Intentos";
        }

        if (resultSize != 0) {
            // For example, resultSize 20 appends " LIMIT 20". A value of 0 leaves the result
            // unlimited.
            query.orderBy += " LIMIT " + resultSize;
        }

        if (db.execute(query)) {
            readQuestions(db, questions);
        }

        db.closeCursor(query);
    }

    /**!
     * Carga en el array una instancia de pregunta por cada fila del cursor
     *
     * @param db La base de datos consultada
     * @param questions El array donde se incluiran las nuevas preguntas
     */
    public static void readQuestions(DatabaseHelper db, ArrayList<Question> questions) {
        // An empty result adds nothing, so the list is left unchanged.
        if (db.getCount() == 0) {
            return;
        }

        do {
            Question question = new Question();
            question.id = db.getInt(0);
            question.text = db.getString(1);
            question.categoryId = db.getInt(2);
            question.imagePath = db.getString(3);
            question.explanation = db.getString(4);
            // Column layout: 0 to 4 are id, text, category, image and explanation; 5 to 9 are up
            // to five answers; 10 is the correct-answer mask; 11 to 15 are video, doc, attempts,
            // successes and score.
            question.videoPath = db.getString(11);
            question.docPath = db.getString(12);
            question.attempts = db.getInt(13);
            question.successes = db.getInt(14);
            question.score = (float) db.getDouble(15);
            question.pending = false;

            // Respuestas
            String corrects = db.getString(10);
            question.answers = new ArrayList<>();
            question.correctCount = 0;
            // Character i of the mask marks answer i as correct when it is '1'. Null answer
            // columns are skipped, but the mask stays aligned to column position.
            for (int i = 0; i < 5; i += 1) {
                if (db.getString(i + 5) != null) {
                    Answer answer = new Answer();
                    answer.text = db.getString(i + 5);
                    answer.text = answer.text.trim();
                    if (corrects.charAt(i) == '1') {
                        answer.correct = true;
                        question.correctCount += 1;
                    } else {
                        answer.correct = false;
                    }

                    answer.selected = false;
                    question.answers.add(answer);
                }
            }

            // Un '^' en la primera respuesta indica una pregunta de rellenar huecos
            question.fillInBlank = question.answers.get(0).text.indexOf('^') != -1;
            if (question.fillInBlank) {
                // A fresh empty blanks list. The blanks themselves are filled elsewhere.
                question.blanks = new ArrayList<>();
            }

            questions.add(question);

        } while (db.moveToNext());
    }

    /**!
     * Devuelve la ruta de la imagen de una respuesta
     *
     * @param id
     */
    public static String responseImagePath(String id) {
        return "db/images/resp/" + id;
    }

    public static Bitmap loadResponseImage(String id) {
        String path = responseImagePath(id);
        return AppHelper.loadAssetBitmap(path);
    }

    /**
     * Verifica si las respuesta/s estan correctas y
     * actualiza los valores Score, Attempts y Successes tanto de la pregunta
     * como de la base de datos
     *
     * @param question Pregunta a evaluar (con las respuestas/respuesta seleccionada)
     * @return el número de respuestas acertadas
     */
    public static int checkQuestion(Question question) {
        return evaluateQuestion(question, true);
    }

    /**
     * Evalua la pregunta seleccionada y, si se indica, actualiza sus contadores
     * y el registro en la tabla de base de datos
     *
     * @param question
     * @param useDatabase
     * @return
     */
    public static int evaluateQuestion(Question question, boolean useDatabase) {
        DatabaseHelper db = getDatabase();
        int correctCount;

        if (question.fillInBlank) {
            // A fill-in question with no blanks counts as wrong. Otherwise every blank must
            // exactly match its expected text (case-sensitive).
            boolean allCorrect = false;
            if (!question.blanks.isEmpty()) {
                allCorrect = true;
                for (BlankAnswer blank : question.blanks) {
                    if (blank.userAnswer == null || !blank.userAnswer.equals(blank.expected)) {
                        allCorrect = false;
                        break;
                    }
                }
            }
            correctCount = allCorrect ? 1 : 0;
        } else {
            correctCount = 0;
            for (Answer answer : question.answers) {
                // Each answer counts when its selection matches its correctness. Unselected wrong
                // answers therefore count too.
                if (answer.correct == answer.selected) {
                    correctCount += 1;
                }
            }
        }

        if (useDatabase) {
            question.attempts += 1;
        }
        // Correct only when every answer matches. For fill-in questions the 0/1 result is compared
        // with answers.size() in the same way.
        if (correctCount == question.answers.size()) {
            question.correct = true;

            if (useDatabase) {
                question.successes += 1;
            }
        } else {
            question.correct = false;
        }

        if (useDatabase) {
            // score is successes divided by attempts. For example, 3 successes in 4 attempts gives
            // 0.75.
            question.score = question.successes / ((float) question.attempts);
        }

        // Actualizar registro de pregunta en la base de datos
        if (useDatabase) {
            Query query = prepareQuery(101, "Questions", 3);
            query.columns[0].putInt("N_Intentos", question.attempts);
            query.columns[1].putInt("N_Aciertos", question.successes);
            query.columns[2].putFloat("Score", question.score);
            // The update targets exactly one question by its id.
            query.where = "ID_Pregunta = " + question.id;

            db.execute(query);
            db.closeCursor(query);
        }

        return correctCount;
    }

    /**
     * Actualiza la puntuación media por categoría.
     *
     * @param permitCode  Id del permiso a procesar
     * @param categories  Las instancias de las categorias a "actualizar"
     */
    public static void updateCategoryScores(String permitCode, ArrayList<Category> categories) {
        DatabaseHelper db = getDatabase();
        Query query = prepareQuery(100, "Questions", 2);
        query.columns[0].putNull("Categoria");
        // The sum of per-question scores in each category. Below it becomes an average by dividing
        // by questionCount.
        query.columns[1].putNull("SUM( Score )");
        query.where = String.format("Permisos LIKE '%%#%s#%%'", permitCode);
        query.orderBy = "Categoria";
        query.groupBy = "Categoria";
        if (db.execute(query)) {
            do {
                int categoryId = db.getInt(0);
                float score = (float) db.getDouble(1);

                // Buscar la categoria
                Category category = null;
                for (int i = (categories.size() - 1); i >= 0; i -= 1) {
                    category = categories.get(i);
                    if (category.id == categoryId) {
                        break;
                    }
                }

                // Actualizar con la puntuacion media
                if (category != null && category.id == categoryId) {
                    // For example, a score sum of 6 over 12 questions gives 50. Needs
                    // questionCount from updateCategoryCounts first.
                    category.percent = score / (float) category.questionCount * 100f;
                    category.percentLabel = Math.round(category.percent) + "%";
                }

            } while (db.moveToNext());
        }

        db.closeCursor(query);
    }
}

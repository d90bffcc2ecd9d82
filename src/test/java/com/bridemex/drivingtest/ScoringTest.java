package com.bridemex.drivingtest;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bridemex.drivingtest.model.Answer;
import com.bridemex.drivingtest.model.Category;
import com.bridemex.drivingtest.model.ColumnValue;
import com.bridemex.drivingtest.model.DatabaseHelper;
import com.bridemex.drivingtest.model.Query;
import com.bridemex.drivingtest.model.Question;
import com.bridemex.drivingtest.model.QuestionRepository;
import com.bridemex.drivingtest.model.Score;
import com.bridemex.dttnzfreemium.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class ScoringTest
{
    /** evaluateQuestion: a two-answer question needs both and nothing else; a fill-in question every blank as typed. */
    @Test
    public void questionsAreRightOnlyWhenWhollyAnswered() throws Exception
    {
        AppTestSupport.startFirstRun();
        ArrayList<Question> questions = new ArrayList<>();
        // Each call appends its matches, so the order of these two calls makes the orders question
        // index 0 and the fill-in question index 1.
        QuestionRepository.queryQuestions("B", null, "Which signs give orders", 0, 0, questions, 0);
        QuestionRepository.queryQuestions("B", null, "following-distance", 0, 0, questions, 0);
        AppHelper.selectedQuestions = questions;
        // Question 0 opens the test on the orders question, so the row clicks below act on it.
        TestActivity test = AppTestSupport.launch(TestActivity.class, new Intent().putExtra("Mode", 2).putExtra("Question", 0));
        ListView list = test.findViewById(R.id.listQuestions);

        // Round signs (row 1) and signs with a red circle (row 4) are the two right answers.
        Question orders = questions.get(0);
        shadowOf(list).performItemClick(1);
        // One of the two right rows selected gives 3 and counts as wrong. Both right rows give 4
        // and count as right.
        assertEquals(3, QuestionRepository.evaluateQuestion(orders, false));
        assertFalse(orders.correct);
        shadowOf(list).performItemClick(4);
        assertEquals(4, QuestionRepository.evaluateQuestion(orders, false));
        assertTrue(orders.correct);
        // An extra wrong row makes the question wrong even though both right rows stay selected.
        shadowOf(list).performItemClick(2);
        QuestionRepository.evaluateQuestion(orders, false);
        assertFalse(orders.correct);

        test.findViewById(R.id.NextQuestion).performClick();
        // Lets the list rebuild for the fill-in question before its blank rows are read.
        AppTestSupport.idle();
        Question fillIn = questions.get(1);
        assertEquals("Keep at least a (1) ____ second gap in the dry and (2) ____ seconds in the wet.", fillIn.answers.get(0).text);
        assertEquals(0, QuestionRepository.evaluateQuestion(fillIn, false));
        // The blanks sit in the list's last row. In each blank's group, the EditText is the second
        // child, so a layout change breaks these casts.
        ViewGroup blanks = (ViewGroup) list.getChildAt(list.getChildCount() - 1);
        EditText first = (EditText) ((ViewGroup) blanks.getChildAt(0)).getChildAt(1);
        EditText second = (EditText) ((ViewGroup) blanks.getChildAt(1)).getChildAt(1);
        first.setText("2");
        second.setText("5");
        // Only the second blank is wrong here, and the whole question still scores 0. Changing it
        // to "4" scores 1.
        assertEquals(0, QuestionRepository.evaluateQuestion(fillIn, false));
        assertFalse(fillIn.correct);
        second.setText("4");
        assertEquals(1, QuestionRepository.evaluateQuestion(fillIn, false));
        assertTrue(fillIn.correct);
        // With false as the second argument, evaluation keeps no attempt.
        assertEquals(0, fillIn.attempts);
    }

    /** scoreExam/scoreTest: right and wrong counts, the percentage, the pass mark of 32, and each scoring kept as an attempt. */
    @Test
    public void scoreCountsAndPassesFromThePassMark() throws Exception
    {
        AppTestSupport.startFirstRun();
        ArrayList<Question> questions = new ArrayList<>();
        QuestionRepository.queryQuestions("B", null, null, 0, 0, questions, 0);
        // Fill-in questions are dropped so every remaining answer can be set through its selected
        // flag. That leaves exactly 35.
        for (int i = questions.size() - 1; i >= 0; --i)
            if (questions.get(i).fillInBlank)
                questions.remove(i);
        assertEquals(35, questions.size());
        // The first 32 questions get their right answers and the last 3 stay unanswered.
        for (int i = 0; i < 32; ++i)
            for (Answer answer : questions.get(i).answers)
                answer.selected = answer.correct;

        Score score = QuestionRepository.scoreExam(questions);
        assertEquals(32, score.correct);
        assertEquals(3, score.failed);
        // 32 of 35 is 91.43%. It passes because 32 reaches the pass mark exactly.
        assertEquals(91.43f, score.percent, 0.01f);
        assertTrue(score.passed);

        // Inverting question 0's selections makes it wrong: 31 of 35 is 88.57%, below the pass
        // mark.
        for (Answer answer : questions.get(0).answers)
            answer.selected = !answer.correct;
        score = QuestionRepository.scoreTest(questions);
        assertEquals(31, score.correct);
        assertEquals(4, score.failed);
        assertEquals(88.57f, score.percent, 0.01f);
        assertFalse(score.passed);

        // The first question was right, then wrong: two attempts, one success, kept in the database.
        ArrayList<Question> stored = new ArrayList<>();
        // This is read again from the database, so it checks the stored attempts and not the
        // objects in memory.
        QuestionRepository.queryQuestions("B", null, null, 0, 0, stored, 0);
        Question kept = null;
        for (Question question : stored)
            if (question.id == questions.get(0).id)
                kept = question;
        assertEquals(2, kept.attempts);
        assertEquals(1, kept.successes);
        // score is successes over attempts: 1 / 2.
        assertEquals(0.5f, kept.score, 0.001f);
    }

    /** selectRandomQuestions: a round over the chosen categories, a full one leaving its share to the others; append keeps the list. */
    @Test
    public void questionsAreSharedRoundRobinOverChosenCategories() throws Exception
    {
        AppTestSupport.startFirstRun();
        ArrayList<Category> categories = QuestionRepository.queryCategories("B", true);
        // Parking has 10 questions, hazards and the vehicle 4 each.
        for (Category category : categories)
            category.selected = category.id == 3 || category.id == 5 || category.id == 6;
        // The list has one entry beforehand. The expected string shows that a call without append
        // replaces it.
        AppHelper.selectedQuestions.add(new Question());

        QuestionRepository.selectRandomQuestions(categories, "B", 16, false);
        // For 16 questions, hazards and the vehicle run out at 4 each, and parking takes the
        // remaining 8.
        assertEquals("3333333355556666", categoriesOf(AppHelper.selectedQuestions));
        QuestionRepository.selectRandomQuestions(categories, "B", 2, true);
        // With append the 16 stay, and the next two follow in category order, parking first.
        assertEquals("333333335555666635", categoriesOf(AppHelper.selectedQuestions));

        // Asking for more than the chosen categories hold gives all they hold.
        Thread select = new Thread(() -> QuestionRepository.selectRandomQuestions(categories, "B", 20, false));
        // Run on a daemon thread with a 20 s join, so a selection that never ends fails the test
        // instead of hanging it.
        select.setDaemon(true);
        select.start();
        select.join(20000);
        assertFalse("selection still running", select.isAlive());
        // Only 18 exist (10 + 4 + 4), so the 20 asked for give 18.
        assertEquals("333333333355556666", categoriesOf(AppHelper.selectedQuestions));
    }

    /** DatabaseHelper: a query's grouping and order go where they are named; a null column clears its value. */
    @Test
    public void databaseQueriesGroupAndOrderAndUpdatesClear() throws Exception
    {
        AppTestSupport.startFirstRun();
        DatabaseHelper db = QuestionRepository.database;
        Query query = new Query();
        query.operation = 100;
        query.table = "Questions";
        query.columnCount = 2;
        query.columns[0] = new ColumnValue();
        query.columns[0].putNull("Categoria");
        query.columns[1] = new ColumnValue();
        query.columns[1].putNull("Imagen");
        query.groupBy = "Categoria";
        query.orderBy = "Categoria DESC";
        assertTrue(db.execute(query));
        // Grouping by Categoria gives one row per category: 6 rows. Descending order puts category
        // 6 first.
        assertEquals(6, db.getCount());
        assertEquals(6, db.getInt(0));

        query.operation = 101;
        query.columnCount = 1;
        query.columns[0].putNull("Imagen");
        query.columns[0].type = 3;
        query.where = "ID_Pregunta = 1";
        assertTrue(db.execute(query));
        assertTrue(db.rawQuery("SELECT Imagen FROM Questions WHERE ID_Pregunta = 1"));
        // putNull on an update column stores SQL NULL.
        assertNull(db.getString(0));
    }

    /**
     * Each category id is one digit here, so each character stands for one question.
     */
    private static String categoriesOf(ArrayList<Question> questions)
    {
        StringBuilder text = new StringBuilder();
        for (Question question : questions)
            text.append(question.categoryId);
        return text.toString();
    }
}

package com.bridemex.drivingtest;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renroren.ads.InterstitialManager;

import com.renroren.ads.callback.listener.AdCallbackAdapter;
import com.bridemex.drivingtest.model.DatabaseHelper;
import com.bridemex.drivingtest.model.Question;
import com.bridemex.drivingtest.model.QuestionRepository;
import com.bridemex.drivingtest.model.Score;
import com.bridemex.drivingtest.ui.QuestionHeaderView;
import com.bridemex.drivingtest.ui.SimpleTabWidget;
import com.bridemex.dttnzfreemium.R;

import java.util.ArrayList;

/**
 * Shows the score of a finished test or practice, with a list filtered by all, wrong or right
 * answers.
 */
public class TestResultActivity 
extends BaseActivity 
implements AdapterView.OnItemClickListener 
{
    Score                testStats;                // resultado del test
    LinearLayout         practiceLayout;
    LinearLayout         mockLayout;
    TextView             mockQuestionsText;        // numero de preguntas correctas
    TextView             pointsText;               // nota del test
    TextView             testResultText;           // resultado del examen (aprobado/reprobado)
    TextView             practiceOkText;
    TextView             practicePercentText;
    TextView             practicePointsText;
    
    ListView             resultList;               // lista de resultados
    ResultAdapter        resultAdapter;
    public ArrayList<Question> questions;
    /**
     * Modes 1, 3 and 4 are exam modes. Any other mode is practice.
     */
    int                  mode;                     // modo de test de donde se inicio
    int                  filterType;
    SimpleTabWidget      tabWidget;
    
    /**
     * Once true, onResume no longer shows the interstitial. The value is kept across recreation.
     */
    boolean adShown = false;

    // ---------------------------------------------------------------------------
    /*  Vista de resultados                                                      */
    // ---------------------------------------------------------------------------

    private void showResults()
    {
        // Exam modes show pass or fail and the count out of correct+failed. Practice shows the
        // percentage and the number of fails.
        if ( mode == 1 || mode == 3 || mode == 4 )
        {   //---------------------------------------------------------------
            //----  Resultados de examen                                -----
            //---------------------------------------------------------------
            practiceLayout.setVisibility(View.GONE);
            mockLayout.setVisibility(View.VISIBLE);
            
            testResultText.setCompoundDrawablesWithIntrinsicBounds(
                    (testStats.passed) ? R.drawable.right_green : R.drawable.bad_red,
                     0, 0, 0); // left, top, right, bottom
            testResultText.setText(
                    (testStats.passed) ? R.string.test_pass : R.string.test_fail );
                
            // The total is correct+failed. For example, 30 correct and 5 wrong shows "30 of 35".
            mockQuestionsText.setText( getString(R.string.result_test,
                                                     testStats.correct,
                                                     testStats.correct + testStats.failed) );
            pointsText.setText( getString(R.string.correct_fmt, testStats.percent) );
                    
            // Texto para compartir en red social
            
            final int socialString;
            if ( testStats.passed )
                socialString = R.string.social_test_pass;
            else
                socialString = R.string.social_test_fail;
            
            final String socialText = getString(socialString, testStats.percent, testStats.correct, testStats.correct + testStats.failed);
        }
        else
        {   //---------------------------------------------------------------
            // Resultado de practica normal
            //---------------------------------------------------------------
            practiceLayout.setVisibility(View.VISIBLE);
            mockLayout.setVisibility(View.GONE);
            
            practicePercentText.setText( getString(R.string.correct_fmt, testStats.percent) );
            practiceOkText.setText( getString(R.string.result_test, 
                    testStats.correct,  
                    testStats.correct + testStats.failed) );
            practicePointsText.setText( getString(R.string.fails_fmt, testStats.failed));
            
            // Practice totals use questions.size() and not correct+failed.
            final String socialText = 
                    getString(R.string.social_practice, 
                            testStats.percent,
                            testStats.correct, 
                            questions.size() );
        }
    }
    
    //----------------------------------------------------------------
    // Configurar vistas
    
    public void setupViews()
    {
    	// Resultado de preguntas correctas/incorrectas/todas
        practiceLayout = findViewById(R.id.result_practice_layout);
        practicePercentText = findViewById(R.id.lblPercentPractice);
        practiceOkText = findViewById(R.id.lblPracticeOK);
        practicePointsText = findViewById(R.id.lblPointsPractice);
        
        mockLayout = findViewById(R.id.result_mock_layout);
        pointsText = findViewById(R.id.lblPoints);                // nota del test
        mockQuestionsText = findViewById(R.id.lblQuestionsMock);  // numero de preguntas correctas
        testResultText= findViewById(R.id.lblTestResult);         // resultado del examen (aprobado/reprobado)
        
        // Crear pestañas para filtros (Todas, Incorrectas, Correctas)
        tabWidget = findViewById(R.id.tabs);
        // The tab order must match the filter codes: 0 = all, 1 = wrong, 2 = right.
        tabWidget.setLayout(R.layout.app_tab_indicator);
        tabWidget.addTab(getString(R.string.tab_all));
        tabWidget.addTab(getString(R.string.tab_wrong));
        tabWidget.addTab(getString(R.string.tab_right));
        
        tabWidget.setOnTabChangedListener(new SimpleTabWidget.TabChangedListener() {
			
			@Override
			public void onTabChanged(int tabIndex) {
				filterType = tabIndex;
				resultAdapter.filterItems( tabIndex );
				resultList.setSelection(0);
			}
		});
        
        
        resultList = findViewById(R.id.listResult);
        resultList.setOnItemClickListener(this);
        resultAdapter = new ResultAdapter(); 
        resultList.setAdapter( resultAdapter );
        // Restores the filter saved in the state. For a new screen it is 0.
        resultAdapter.filterItems(filterType);
    }
    
    //----------------------------------------------------------------
    // abrir pregunta en modo visor 

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    {
        // listIndex was set by filterItems to the question's index in the full list, and it is passed
        // to TestActivity as the position to open.
        Question qa = resultAdapter.items.get(position);
        Intent intent = new Intent(this, TestActivity.class);
        intent.putExtra("Question", qa.listIndex);
        intent.putExtra("Mode", 0);
        startActivityForResult(intent, 0);
    }
    //----------------------------------------------------------------
    // volver al menu principal al presionar ATRAS
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation. Only "yes" finishes the screen, and the event is always
        // consumed.
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        {
        	// Confirmar antes de salir 
        	AppHelper.showDialog(this, 
        			getString(R.string.exit),
        			getString(R.string.exit_confirm), 
        			getString(R.string.no),
        			getString(R.string.yes), null,
        			new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Finalizar esta actividad y regresar al menu principal
							finish();
						}
					});
        	return true;
        }
        
    	return super.onKeyDown(keyCode, event);
    }

    //----------------------------------------------------------------
    // Manejo de vida

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_result);
        
        if ( savedInstanceState != null )
        {
        	// Recuperar datos de estados de la aplicación
        	mode = savedInstanceState.getInt("Mode");
            // The restored list is also written back to AppHelper.selectedQuestions, so other
            // screens see the same list.
            questions = AppHelper.selectedQuestions = savedInstanceState.getParcelableArrayList("List_Questions");
            filterType =  savedInstanceState.getInt("filter");
            testStats = new Score();
            testStats.correct = savedInstanceState.getInt("nCorrectas");
            testStats.failed = savedInstanceState.getInt("nFallos");
            testStats.percent = savedInstanceState.getFloat("score");
            testStats.passed = savedInstanceState.getBoolean("pass");
        }
        else
        {
        	Bundle extras = getIntent().getExtras();
            // A fresh start needs the Mode extra. If extras is null, this throws.
            mode = extras.getInt("Mode");
            questions = AppHelper.selectedQuestions;
            
            DatabaseHelper db = QuestionRepository.getDatabase();
            
            // Cargar score en funcion del modo en que se ejecuto el test
            // y guardar resultados
            db.rawQuery("BEGIN");
            if ( mode != 1 &&
                 mode != 3 &&
                 mode != 4 )
            {
                testStats = QuestionRepository.scoreTest(questions);
            }
            else
            {
                testStats = QuestionRepository.scoreExam(questions);
                // guardar resultado en la tabla de Historial de Exámenes
                if ( mode != 4 )
                    QuestionRepository.saveTestResult(AppHelper.permission, testStats);
            }
            db.rawQuery("COMMIT");

            filterType = 0;
        }
        // The launch extras hold the saved state over the intent extras, so a recreated screen
        // keeps the saved "showAd" value.
        adShown = getLaunchExtras().getBoolean("showAd");
        
        // Configurar vistas
        setupViews();
        showResults();

        //----------------------------------------------------------------
        // Mostrar publicidad en resultados
        main.setShowPromotion(this, true);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The interstitial is shown on each resume until it has been closed once.
        if ( !adShown )
        {
            InterstitialManager.showInterstitial(
                this,
                getString(R.string.admob_interstitial_id),
                "",

                new AdCallbackAdapter() {
                    @Override
                    public void onClosed() {
                        adShown = true;
                    }
                }
            );
        }
    }
    
    //----------------------------------------------------------------
    // Salvar estado de la aplicacion

    @Override
    public void onSaveInstanceState(Bundle outState) 
    {
        outState.putInt("Mode", mode );
        outState.putParcelableArrayList("List_Questions", questions);
        outState.putInt("filter", filterType);
        
        // The score is saved field by field, and onCreate rebuilds it from these same keys.
        outState.putInt("nCorrectas", testStats.correct);
        outState.putInt("nFallos", testStats.failed);
        outState.putFloat("score", testStats.percent);
        outState.putBoolean("pass", testStats.passed );

        outState.putBoolean("showAd", adShown);
        
        super.onSaveInstanceState(outState);
    }
    
    //----------------------------------------------------------------
    // Adaptador Resultados
    private class ResultAdapter extends BaseAdapter
    {
        ArrayList<Question> items;
        
        public ResultAdapter( )
        {
            items = new ArrayList<Question>();
        }
          
        // filtro: 1 = solo incorrectas, 2 = solo correctas, otro = todas
        public void filterItems( int filter )
        {
            items.clear();
            for (int n = 0;  n < questions.size(); n ++ ) 
            {
                // Solo agregar elementos con el filtro seleccionado
            	Question question = questions.get(n);
                // filter 2 keeps only correct answers, filter 1 only wrong ones, and any other
                // value keeps all.
                if (  (filter != 2 || question.correct) &&
                      (filter != 1 || !question.correct) )
                {
                    // This changes the shared Question objects, setting listIndex to the index in the
                    // full list.
                    question.listIndex = n;
                    items.add( question );
                }
            }
            this.notifyDataSetChanged();
        }
      
        @Override
        public int getCount() {
            return (items != null)?items.size():0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            QuestionHeaderView header;
            // Reuses the recycled row when there is one. Every row is a QuestionHeaderView.
            if ( convertView == null )
                header = new QuestionHeaderView( TestResultActivity.this );
            else
                header = (QuestionHeaderView) convertView;
            
            header.bind( (Question) getItem( position ), 2);
            
            return header;
        }

    }
}

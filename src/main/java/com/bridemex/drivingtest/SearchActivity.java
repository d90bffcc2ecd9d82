/*
 * Lets the user pick a topic and a filter, searches the questions and lists the matches, then
 * opens a tapped match for review. The search button calls startSearch, which shows a blocking
 * progress dialog and starts a thread whose only job is to post work to handler. That posted work
 * runs runSearch, then showResults, then dismisses the dialog, all on the thread that created
 * handler in onCreate. results is the one list shared by every step: runSearch refills it,
 * showResults gives it to questionAdapter, and onItemClick publishes it as
 * AppHelper.selectedQuestions.
 */
package com.bridemex.drivingtest;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridemex.drivingtest.model.Category;
import com.bridemex.drivingtest.model.Question;
import com.bridemex.drivingtest.model.QuestionRepository;
import com.bridemex.dttnzfreemium.R;

import java.util.ArrayList;

public class SearchActivity 
extends BaseActivity 
implements AdapterView.OnItemClickListener
{
	Button             searchButton;
	Spinner            topicSpinner;
    Spinner            filterSpinner;
    TextView           resultCountText;
    ProgressDialog     progressDialog;
    ListView           resultList;
    QuestionAdapter    questionAdapter;
    ArrayList<Question>results;
    /**
     * Created in onCreate on the UI thread, so the Runnable posted to it by searchTask runs there
     * and may touch the views.
     */
    public Handler handler;

    
    // ********************************************************************
    /*   Busqueda de preguntas                                             */
    // ********************************************************************

    Runnable searchTask = new Runnable()
    {
		@Override
		public void run() {
			// Ejecutar busqueda y actualizar UI
			handler.post( new Runnable()
				{
					@Override
					public void run() {
						// The order matters: showResults reads the list that runSearch has just
						// filled, and the dialog opened by startSearch closes only after both have
						// run.
						runSearch();
						showResults();
						progressDialog.dismiss();						
					}
				}
			);
		}
		
	};
     
    
    /**
     * Reuses the existing list when there is one. Because of this, the list already given to the
     * adapter or to AppHelper.selectedQuestions is cleared and refilled in place.
     */
    public void runSearch()
    {
        // Buscar
        if ( results != null )
            results.clear();
        else
            results = new ArrayList<Question>();
        
        // A spinner position maps back to a Category because onCreate added the category names in
        // the same order that getCategories returns them.
        Category cat = QuestionRepository.getCategories(AppHelper.permission).get( topicSpinner.getSelectedItemPosition() );
        
        // The filter spinner's position is passed as the filter code, so the order of
        // R.array.filter_spinner_values must match the codes loadCategoryQuestions expects.
        QuestionRepository.loadCategoryQuestions(cat, filterSpinner.getSelectedItemPosition(), results );
    }
    
    public void startSearch()
    {
        // The last two arguments make the dialog indeterminate and not cancelable, so the user
        // waits until the posted work dismisses it.
        progressDialog = ProgressDialog.show(this, getString(R.string.loading), getString(R.string.please_wait), true, false);
        new Thread(searchTask).start();
    }
    
    public void showResults()
    {
    	if ( results.isEmpty() )
        {
            // An empty search clears the adapter's list, shows a dialog in place of an empty
            // result list, and blanks the count text.
            questionAdapter.setQuestions(null);
        	AppHelper.showSimpleDialog(this, 
								getString(R.string.attention), 
								getString(R.string.no_search_results), 
								getString(R.string.ok));
            resultCountText.setText( null );
        }
        else
        {
            questionAdapter.setQuestions(results);
            // Scrolls back to the top so a new search does not keep the scroll position of the
            // previous one.
            resultList.setSelection(0);
            
            // The plural form is picked from the count, for example the one form for 1 result and
            // the other form for 12; String.format then inserts the count into it.
            String resourceFmt = getResources().getQuantityString(R.plurals.result_question, results.size());
            resultCountText.setText(String.format(resourceFmt, results.size()));
        }
    	
    }

    // ********************************************************************
    /*   Manejo de vida                                                    */
    // ********************************************************************
   
    @Override 
	public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchq);
        
        // Bound to the UI thread's looper because onCreate runs on that thread; searchTask depends
        // on this to update the views.
        handler = new Handler();

        // Obtener lista de temas
        topicSpinner = findViewById(R.id.topic_spinner);
        
        ArrayList<Category> categories = QuestionRepository.getCategories(AppHelper.permission);
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.app_spinner_item);
        adapter.setDropDownViewResource(R.layout.app_spinner_dropdown_item);
        // Entries are added in the order of the category list, which runSearch relies on to turn a
        // position back into a Category.
        for ( Category cat : categories )
        {
            adapter.add( cat.name );
        }
        topicSpinner.setAdapter(adapter);
        
        // Lista de filtro
        filterSpinner = findViewById(R.id.filter_spinner);
        // The entries come from a string array resource, and their positions are the filter codes
        // that runSearch passes on.
        ArrayAdapter<CharSequence> filterAdapter = ArrayAdapter.createFromResource(
                this, R.array.filter_spinner_values, R.layout.app_spinner_item);
        filterAdapter.setDropDownViewResource(R.layout.app_spinner_dropdown_item);
        filterSpinner.setAdapter(filterAdapter);
        
        resultCountText = findViewById(R.id.search_result_text);
        
        // Boton busqueda
        searchButton = findViewById(R.id.btSearchQ);
        
        // Resultados
        resultList = findViewById(R.id.QuestResults);
        resultList.setOnItemClickListener(this);
        
        questionAdapter = new QuestionAdapter( this );
        resultList.setAdapter( questionAdapter );
        
        searchButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                startSearch();
            }
        }
        );

    }

    //----------------------------------------------------------------
    // Mostrar pregunta seleccionada
    
   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

        // TestActivity reads the list from AppHelper.selectedQuestions, and the tapped position
        // indexes into that same list.
        AppHelper.selectedQuestions = results;
        
        SoundPlayer.play( R.raw.click, this);
        
        Intent intent = new Intent(this, TestActivity.class);
        // The extras keys are strings shared with TestActivity, so renaming any of them here
        // breaks the hand-off.
        intent.putExtra("Question", position );
        intent.putExtra("Mode", 0);
        intent.putExtra("ReviewFromSearch", true);
        startActivityForResult(intent, 0);
		
	}

   
}

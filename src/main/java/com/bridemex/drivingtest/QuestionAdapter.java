/*
 * Feeds a list of questions to a list widget, one QuestionHeaderView per row. setQuestions stores
 * the list and its size and tells the widget to redraw. getCount reports the cached size, and
 * getView binds the question at each position into a new or recycled row view.
 */
package com.bridemex.drivingtest;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bridemex.drivingtest.model.Question;
import com.bridemex.drivingtest.ui.QuestionHeaderView;
import com.bridemex.dttnzfreemium.R;

import java.util.ArrayList;

public class QuestionAdapter extends ArrayAdapter<Object>
{
    Context context;
    ArrayList<Question> questions;
    /**
     * Kept apart from ArrayAdapter's own storage, which stays empty; the list's length comes only
     * from this value.
     */
    private int count;

    public QuestionAdapter(Activity context)
    {
        super(context, R.layout.row_question);
        this.context = context;
    }

    /**
     * A null list gives a count of 0, so getView is not asked for any rows.
     */
    public void setQuestions(ArrayList<Question> questions)
    {
        this.questions = questions;

        if (questions != null)
            this.count = questions.size();
        else
            count = 0;

        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        QuestionHeaderView view;

        // A recycled view is cast directly, which relies on every row coming from this adapter.
        if (convertView == null)
            view = new QuestionHeaderView(this.context);
        else
            view = (QuestionHeaderView)convertView;

        view.bind(questions.get(position), 0);

        return view;
    }
}

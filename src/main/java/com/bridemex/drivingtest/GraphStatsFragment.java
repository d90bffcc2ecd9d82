/*
 * Shows a statistics tab with a line chart of past test scores and three counters. onCreateView
 * inflates the layout. onActivityCreated then reads the test summary for the current permission
 * from QuestionRepository and wraps each result's score in a FloatWrapper. It passes that list to
 * an interactive GraphView placed inside the TestGraph container, and writes the total, passed and
 * percentage figures into labels.
 */
package com.bridemex.drivingtest;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bridemex.drivingtest.model.QuestionRepository;
import com.bridemex.drivingtest.model.TestSummary;
import com.bridemex.dttnzfreemium.R;

import java.util.ArrayList;

public class GraphStatsFragment extends Fragment
{
    public ArrayList<FloatWrapper> items = new ArrayList<>();
    public GraphView graphView;
    public LinearLayout testGraph;

    /**
     * Runs after onCreateView has returned the inflated layout, so getView() here is that layout
     * and its child views can be looked up.
     */
    @Override
    public void onActivityCreated(Bundle savedInstance)
    {
        super.onActivityCreated(savedInstance);

        View contentView = getView();
        testGraph = contentView.findViewById(R.id.TestGraph);
        TestSummary summary = QuestionRepository.getTestSummary(AppHelper.permission);

        // Results are added in list order, and GraphView uses each position as the x value: the
        // first result plots at x = 0.
        for(int i = 0; i < summary.results.size(); i++)
        {
            FloatWrapper node = new FloatWrapper(summary.results.get(i).score);
            items.add(node);
        }

        // With no results a dialog tells the user so, but the code goes on to build an empty chart
        // and labels showing zero.
        if(summary.results.size() == 0)
        {
            Context context = getContext();
            AppHelper.showSimpleDialog(context, getString(R.string.attention), getString(R.string.no_progress), getString(R.string.ok));
        }

        // GraphView keeps this same list object, and the empty name becomes its series title.
        graphView = new GraphView(getActivity(), items, "", 0, true);
        testGraph.addView(graphView);

        TextView lbl_test_taken = contentView.findViewById(R.id.lbl_test_taken);
        lbl_test_taken.setText(String.valueOf(summary.total));
        TextView lbl_test_passed = contentView.findViewById(R.id.lbl_test_passed);
        lbl_test_passed.setText(String.valueOf(summary.passed));
        TextView lbl_percent_passed = contentView.findViewById(R.id.lbl_percent_passed);
        // One decimal place and a literal percent sign, formatted in the default locale: 87.5
        // shows as "87.5%".
        lbl_percent_passed.setText(String.format("%.1f%%", summary.percent));
    }

    /**
     * Not attached to the container here; the fragment system adds the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.graph_stats_tab, container, false);
    }
}

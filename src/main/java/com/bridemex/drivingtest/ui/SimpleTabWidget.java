package com.bridemex.drivingtest.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridemex.dttnzfreemium.R;

/**
 * A row of equally wide tabs, each inflated from the layout given to setLayout. The first tab
 * starts selected; tapping a tab selects it and tells the listener its index.
 */
public class SimpleTabWidget extends LinearLayout
{
    public interface TabChangedListener
    {
        void onTabChanged(int index);
    }

    private int layoutRes;
    private TabChangedListener listener;

    public SimpleTabWidget(Context context)
    {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SimpleTabWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * The tab layout must hold a TextView with the id tab_label.
     */
    public void setLayout(int layoutRes)
    {
        // Must be set before addTab, which inflates this resource.
        this.layoutRes = layoutRes;
    }

    public void addTab(CharSequence label)
    {
        // this is passed so the layout's root attributes are read. The params given to addView
        // below replace them.
        View tab = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        TextView labelView = tab.findViewById(R.id.tab_label);
        labelView.setText(label);

        // The tab's index is its position among the children.
        final int index = getChildCount();
        tab.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Selected before the listener runs. Tapping the current tab notifies the listener
                // again.
                setCurrentTab(index);
                if (listener != null)
                    listener.onTabChanged(index);
            }
        });

        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        // Only the first tab starts selected.
        tab.setSelected(index == 0);
    }

    public void setOnTabChangedListener(TabChangedListener listener)
    {
        this.listener = listener;
    }

    private void setCurrentTab(int index)
    {
        for (int i = 0; i < getChildCount(); ++i)
            getChildAt(i).setSelected(i == index);
    }
}

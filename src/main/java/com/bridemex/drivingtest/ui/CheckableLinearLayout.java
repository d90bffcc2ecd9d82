/*
 * Holds a list row's checked flag and mirrors each change onto the row's check box; toggle goes
 * through the same setter, so the box follows it too.
 */
package com.bridemex.drivingtest.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.bridemex.dttnzfreemium.R;

/**
 * Row root that a ListView can check. Its check box (list_check_item) follows the row's checked
 * state.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable
{
    private boolean checked;

    public CheckableLinearLayout(Context context)
    {
        super(context);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked)
    {
        this.checked = checked;

        // The box is looked up on every call, so it is found even when children were added after
        // construction; a row without one still keeps the flag.
        CheckBox checkBox = findViewById(R.id.list_check_item);
        if (checkBox != null)
            checkBox.setChecked(checked);
    }

    @Override
    public boolean isChecked()
    {
        return checked;
    }

    @Override
    public void toggle()
    {
        setChecked(!checked);
    }
}

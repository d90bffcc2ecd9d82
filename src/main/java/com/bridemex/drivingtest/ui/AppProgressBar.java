package com.bridemex.drivingtest.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar; its default maximum of 100 makes the progress a percentage.
 */
public class AppProgressBar extends ProgressBar
{
    public AppProgressBar(Context context)
    {
        this(context, null);
    }

    public AppProgressBar(Context context, AttributeSet attrs)
    {
        // The horizontal style is passed as the default style attribute, so a layout needs no
        // style for it.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}

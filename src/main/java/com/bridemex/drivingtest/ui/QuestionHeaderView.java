package com.bridemex.drivingtest.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridemex.drivingtest.model.Question;
import com.bridemex.dttnzfreemium.R;

/**
 * A question row: its number and text, and in a results list an icon telling whether it was
 * answered right.
 */
public class QuestionHeaderView extends LinearLayout
{
    private TextView numberText;
    private TextView questionText;
    private ImageView resultIcon;

    public QuestionHeaderView(Context context)
    {
        this(context, null);
    }

    public QuestionHeaderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 8 dp in pixels, e.g. 16 px at density 2.0. The cast truncates fractions.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        numberText = new TextView(context);
        numberText.setTypeface(Typeface.DEFAULT_BOLD);
        numberText.setPadding(0, 0, padding, 0);
        addView(numberText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        questionText = new TextView(context);
        // Width 0 with weight 1 gives the text all the space left between the number and the icon.
        addView(questionText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

        resultIcon = new ImageView(context);
        resultIcon.setPadding(padding, 0, 0, 0);
        addView(resultIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Mode 0 is a search result, numbered by the question's id. Mode 2 is a row of a finished
     * test, numbered by its place in the test (listIndex) and marked right or wrong. Any other mode is
     * the header above the answers, whose screen shows the number already, so only the text shows.
     */
    public void bind(Question question, int mode)
    {
        questionText.setText(question.text);

        if (mode == 0)
        {
            numberText.setVisibility(View.VISIBLE);
            numberText.setText(String.valueOf(question.id));
        }
        else if (mode == 2)
        {
            numberText.setVisibility(View.VISIBLE);
            // listIndex 0 shows "1.".
            numberText.setText((question.listIndex + 1) + ".");
        }
        else
        {
            numberText.setVisibility(View.GONE);
        }

        // Every mode sets both visibilities. A view bound again in another mode keeps nothing from
        // the previous binding.
        if (mode == 2)
        {
            resultIcon.setVisibility(View.VISIBLE);
            resultIcon.setImageResource(question.correct ? R.drawable.right_green : R.drawable.bad_red);
        }
        else
        {
            resultIcon.setVisibility(View.GONE);
        }
    }
}

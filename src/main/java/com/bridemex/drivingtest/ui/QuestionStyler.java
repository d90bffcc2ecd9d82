package com.bridemex.drivingtest.ui;

import android.database.DataSetObserver;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridemex.drivingtest.TestActivity;
import com.bridemex.drivingtest.model.Answer;
import com.bridemex.drivingtest.model.BlankAnswer;
import com.bridemex.drivingtest.model.Question;
import com.bridemex.dttnzfreemium.R;

/**
 * Fill-in-the-blank questions. Each blank is marked in the first answer's text by the expected
 * text between two '^', e.g. "Towns have a limit of ^50^ km/h". The blanks are shown below the
 * answers of the test screen's question list: to type in while answering (mode 0), with the
 * expected text in review (mode 1) and when opened from search (mode 2).
 */
public class QuestionStyler
{
    private TestActivity activity;
    private ListView questionList;
    private LinearLayout blankLayout;
    private Question question;
    private boolean observing;

    public QuestionStyler(TestActivity activity)
    {
        this.activity = activity;
        questionList = activity.findViewById(R.id.listQuestions);
        blankLayout = new LinearLayout(activity);
        blankLayout.setOrientation(LinearLayout.VERTICAL);
        // Not selectable (false), so tapping the blank rows is not taken as choosing a list item.
        questionList.addFooterView(blankLayout, null, false);
    }

    public void applyStyle(Question question, int mode)
    {
        this.question = question;

        // Built once, so what the user typed stays with the question. The marks in the answer
        // become numbered gaps, so the answer row doesn't show the expected text.
        if (question.blanks.isEmpty())
        {
            Answer answer = question.answers.get(0);
            // Limit -1 keeps empty parts, so even indexes stay outside the marks even when the
            // text starts or ends with one. For example, "^50^ km/h" splits into "", "50", "
            // km/h".
            String[] parts = answer.text.split("\\^", -1);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < parts.length; ++i)
            {
                // Even parts lie outside the marks; odd parts are expected texts. An unmatched
                // last '^' makes the rest of the text a blank.
                if (i % 2 == 0)
                {
                    text.append(parts[i]);
                }
                else
                {
                    question.blanks.add(new BlankAnswer(parts[i]));
                    // Blank numbers count from 1, matching the labels built below.
                    text.append("(").append(question.blanks.size()).append(") ____");
                }
            }
            // The answer is rewritten in place. A non-empty blanks list is what stops a second
            // rewrite. A text without marks yields no blanks and is rebuilt unchanged on each
            // call.
            answer.text = text.toString();
        }

        // The rows are rebuilt on every call, so a new mode replaces the old rows.
        blankLayout.removeAllViews();
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < question.blanks.size(); ++i)
        {
            final BlankAnswer blank = question.blanks.get(i);
            String number = "(" + (i + 1) + ") ";

            LinearLayout row = new LinearLayout(activity);
            row.setPadding(padding, padding, padding, padding);
            TextView label = new TextView(activity);
            row.addView(label);

            if (mode == 0)
            {
                label.setText(number);
                EditText input = new EditText(activity);
                input.setSingleLine(true);
                // Set before the watcher is added, so this initial text is not written back.
                input.setText(blank.userAnswer);
                input.addTextChangedListener(new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) { }

                    @Override
                    public void afterTextChanged(Editable s)
                    {
                        // Stored on every change, so the typed text survives the rows being
                        // rebuilt.
                        blank.userAnswer = s.toString();
                    }
                });
                row.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            }
            else
            {
                label.setText(number + blank.expected);
                // In review the expected text is green where the user typed it, red where not.
                if (mode == 1)
                {
                    // equals is case-sensitive and counts spaces. A null userAnswer is wrong.
                    boolean right = blank.expected.equals(blank.userAnswer);
                    label.setTextColor(activity.getResources().getColor(right ?
                            R.color.question_selector_color_right : R.color.question_selector_color_wrong));
                }
            }

            blankLayout.addView(row);
        }

        // The list shows other questions too, which aren't styled: their rows must not show these
        // blanks. The footer is emptied once the list changes to another question.
        if (!observing)
        {
            // Registered only once per styler, so repeated calls don't add more observers.
            observing = true;
            // The list must already have its adapter before the first applyStyle; otherwise
            // getAdapter returns null.
            questionList.getAdapter().registerDataSetObserver(new DataSetObserver()
            {
                @Override
                public void onChanged()
                {
                    Question shown = activity.questions.get(activity.questionIndex);
                    // Compared by identity: only this same Question object keeps the blanks.
                    if (shown != QuestionStyler.this.question)
                        blankLayout.removeAllViews();
                }
            });
        }
    }
}

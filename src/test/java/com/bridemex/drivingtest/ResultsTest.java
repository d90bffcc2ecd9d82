/*
 * Builds a failed mock exam with exactly one right answer, on the second question, and checks that
 * the result tabs filter the list and that tapping a row reopens that question in review at its
 * place in the test.
 */
package com.bridemex.drivingtest;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bridemex.drivingtest.ui.SimpleTabWidget;
import com.bridemex.dttnzfreemium.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class ResultsTest
{
    /** Job 5: the all/wrong/right tabs filter the list; a tapped row opens its question in review. */
    @Test
    public void tabsFilterAndARowOpensItsQuestionInReview() throws Exception
    {
        TestActivity test = AppTestSupport.startMock();
        // The first question is skipped unanswered and the second is answered right; the other 34
        // count as wrong, which is why the test fails.
        test.findViewById(R.id.NextQuestion).performClick();
        AppTestSupport.idle();
        AppTestSupport.answer(test, true);
        TestResultActivity results = AppTestSupport.finishTest(test);
        assertEquals("Not passed", ((TextView) results.findViewById(R.id.lblTestResult)).getText().toString());

        SimpleTabWidget tabs = results.findViewById(R.id.tabs);
        ListView list = results.findViewById(R.id.listResult);
        assertEquals(35, list.getAdapter().getCount());
        // Tab 1 shows the 34 wrong answers and tab 2 the one right answer; the full list holds all
        // 35.
        tabs.getChildAt(1).performClick();
        assertEquals(34, list.getAdapter().getCount());
        tabs.getChildAt(2).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(tabs.getChildAt(2).isSelected());
        // Idling lets the ListView lay out its filtered rows before getChildAt reads one.
        AppTestSupport.idle();

        // The right answer was the test's second question: its row is numbered by its place in the test.
        assertEquals("2.", ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText().toString());
        shadowOf(list).performItemClick(0);
        TestActivity review = (TestActivity) AppTestSupport.follow(results);
        // Review opens in mode 0 at index 1 with reviewMode set, so the heading numbers it as
        // question 2 of 35.
        assertEquals(0, review.mode);
        assertEquals(1, review.questionIndex);
        assertTrue(review.reviewMode);
        assertEquals("Question 2 of 35", ((TextView) review.findViewById(R.id.lblMark)).getText().toString());
    }
}

package com.bridemex.drivingtest;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bridemex.drivingtest.model.Category;
import com.bridemex.drivingtest.model.Question;
import com.bridemex.drivingtest.ui.AppProgressBar;
import com.bridemex.dttnzfreemium.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatsTest
{
    private static <T extends Fragment> T page(StatsActivity screen, Class<T> type)
    {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return type.cast(fragment);
        // A page that is not among the attached fragments fails the test.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static StatsActivity openStats(main menu) throws Exception
    {
        menu.findViewById(R.id.Bt_Stats).performClick();
        return (StatsActivity) AppTestSupport.follow(menu);
    }

    private static String text(Fragment page, int id)
    {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /** Draws the graph into a bitmap and counts the pixels of its blue point markers. */
    private static int markerPixels(GraphView graph)
    {
        // The graph is not in a window, so it is laid out by hand at 400 × 300 before drawing.
        graph.layout(0, 0, 400, 300);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        graph.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < 400; x++)
            for (int y = 0; y < 300; y++)
            {
                int pixel = bitmap.getPixel(x, y);
                // A pixel counts as a marker when it is visible and its blue exceeds its red by
                // more than 80. Changing the marker colour changes the count.
                if (Color.alpha(pixel) > 0 && Color.blue(pixel) - Color.red(pixel) > 80)
                    count++;
            }
        return count;
    }

    private static int topicProgress(StatsActivity screen, int row)
    {
        ListView list = page(screen, StatsFragment.class).statsList;
        // A null convertView builds a fresh row each call, so the bar shows the adapter's current
        // value.
        return ((AppProgressBar) list.getAdapter().getView(row, null, list).findViewById(R.id.stats_progress)).getProgress();
    }

    @Test
    public void withNoTestTheTestsTabShowsTheNotice() throws Exception
    {
        StatsActivity screen = openStats(AppTestSupport.startFirstRun());
        assertEquals(screen.getString(R.string.no_progress), shadowOf(AppTestSupport.latestDialog()).getMessage());
        GraphStatsFragment tests = page(screen, GraphStatsFragment.class);
        assertEquals("0", text(tests, R.id.lbl_test_taken));
        assertEquals("0", text(tests, R.id.lbl_test_passed));
        assertEquals("0.0%", text(tests, R.id.lbl_percent_passed));
        assertEquals(0, tests.graphView.nodeCount);
        assertEquals(0, markerPixels(tests.graphView));
        // The free user's three topics show, and with no test kept the first topic's progress is
        // 0.
        assertEquals(3, page(screen, StatsFragment.class).statsList.getAdapter().getCount());
        assertEquals(0, topicProgress(screen, 0));
    }

    @Test
    public void aFinishedMockTestShowsInTheTotalsGraphAndTopics() throws Exception
    {
        main menu = AppTestSupport.startFirstRun();
        menu.findViewById(R.id.Bt_Mock).performClick();
        TestActivity test = (TestActivity) AppTestSupport.follow(menu);
        int right = AppTestSupport.answerAllRight(test);
        AppTestSupport.follow(test);
        // Indexed by category id, which runs up to 6 here.
        int[] rightPerCategory = new int[7];
        for (Question question : test.questions)
            rightPerCategory[question.categoryId] += question.correct ? 1 : 0;

        // Clears the test's dialogs, so the check below sees only what the stats screen shows.
        ShadowDialog.reset();
        StatsActivity screen = openStats(menu);
        assertNull("no notice with a test kept", AppTestSupport.latestDialog());
        GraphStatsFragment tests = page(screen, GraphStatsFragment.class);
        assertEquals("1", text(tests, R.id.lbl_test_taken));
        // Answering all right must reach the pass mark for the passed count to be 1 and 100.0%.
        assertTrue(right >= Constants.passingScore);
        assertEquals("1", text(tests, R.id.lbl_test_passed));
        assertEquals("100.0%", text(tests, R.id.lbl_percent_passed));
        // The graph plots the test's correct answers.
        assertEquals(1, tests.graphView.nodeCount);
        // The node's value is exactly the number of right answers.
        assertEquals(right, tests.items.get(0).value, 0);
        assertTrue(markerPixels(tests.graphView) > 0);

        for (int i = 0; i < StatsFragment.statItems.size(); i++)
        {
            Category category = StatsFragment.statItems.get(i);
            // Progress is right answers over questionCount in whole percent, truncated and allowed
            // ±1. For example, 7 of 20 gives 35.
            assertEquals(category.name, (int) (100f * rightPerCategory[category.id] / category.questionCount), topicProgress(screen, i), 1);
        }
    }
}

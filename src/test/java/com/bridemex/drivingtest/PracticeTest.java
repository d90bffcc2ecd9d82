/*
 * Drives the practice flow from main's Practice button: the category list with its locks and
 * progress bars, choosing categories and a size, the test that results, the second pass over
 * flagged questions, and the category sets that free and pro users get. openCategories clicks
 * through main and follows the activity it started, and row builds a row view from the list's
 * adapter so its check box and progress bar can be read. Several steps rely on static state,
 * namely CategoriesActivity.categories and AppHelper's selectedQuestions, permission and pro flag,
 * which later steps read as earlier ones left them.
 */
package com.bridemex.drivingtest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bridemex.drivingtest.model.Category;
import com.bridemex.drivingtest.model.Question;
import com.bridemex.drivingtest.model.QuestionRepository;
import com.bridemex.drivingtest.ui.AppProgressBar;
import com.bridemex.dttnzfreemium.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class PracticeTest
{
    private static CategoriesActivity openCategories(main menu) throws Exception
    {
        menu.findViewById(R.id.Bt_Practice).performClick();
        return (CategoriesActivity) AppTestSupport.follow(menu);
    }

    private static View row(CategoriesActivity screen, int position)
    {
        // A null convertView makes the adapter inflate a new row each call, so the view always
        // reflects the adapter's current data.
        return screen.listView.getAdapter().getView(position, null, screen.listView);
    }

    @Test
    public void checkedCategoriesAndASizeGiveAPracticeTestAndProgress() throws Exception
    {
        main menu = AppTestSupport.startFirstRun();
        CategoriesActivity screen = openCategories(menu);
        ListView list = screen.listView;
        assertEquals(6, list.getAdapter().getCount());
        // Row 2 (category 3, free) has a plain check box, while row 3 (category 4, locked for a
        // free user) carries a background.
        assertNull(((CheckBox) row(screen, 2).findViewById(R.id.list_check_item)).getBackground());
        assertNotNull(((CheckBox) row(screen, 3).findViewById(R.id.list_check_item)).getBackground());
        // A first run has nothing answered, so the bars start at 0.
        assertEquals(0, ((AppProgressBar) row(screen, 0).findViewById(R.id.LST_COMPLETED_BAR)).getProgress());

        // Nothing checked: a notice instead of a test.
        screen.findViewById(R.id.startPractice).performClick();
        assertEquals(screen.getString(R.string.select_least_one), shadowOf(AppTestSupport.latestDialog()).getMessage());

        // A locked category (id 4) sends the free user to Go Pro and stays unchecked.
        shadowOf(list).performItemClick(3);
        assertEquals(GoProActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(list.isItemChecked(3));
        assertFalse(CategoriesActivity.categories.get(3).selected);

        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        screen.findViewById(R.id.startPractice).performClick();
        AlertDialog sizes = AppTestSupport.latestDialog();
        // Two sizes are offered, and the second is 20 questions; the test starts only after some
        // further work, so the await waits for the next activity to be queued.
        assertEquals(2, sizes.getListView().getAdapter().getCount());
        assertEquals(screen.getString(R.string.q_N, 20), sizes.getListView().getAdapter().getItem(1));
        AppTestSupport.pick(1);
        AppTestSupport.await(() -> shadowOf(screen).peekNextStartedActivity() != null);

        TestActivity test = (TestActivity) AppTestSupport.follow(screen);
        // The practice flow starts TestActivity in mode 2, the same mode the flagged-question test
        // passes in by hand.
        assertEquals(2, test.mode);
        assertEquals(20, test.questions.size());
        // Indexed directly by category id (1 to 6), hence seven slots; the 20 questions split
        // evenly, 10 from each of the two checked categories.
        int[] perCategory = new int[7];
        for (Question question : test.questions)
            perCategory[question.categoryId]++;
        assertEquals(10, perCategory[1]);
        assertEquals(10, perCategory[2]);

        // answerAllRight reports how many answers it got right, and the result texts are checked
        // against that count.
        int right = AppTestSupport.answerAllRight(test);
        Activity results = AppTestSupport.follow(test);
        assertEquals(View.VISIBLE, results.findViewById(R.id.result_practice_layout).getVisibility());
        assertEquals(results.getString(R.string.result_test, right, 20), ((TextView) results.findViewById(R.id.lblPracticeOK)).getText().toString());
        assertEquals(results.getString(R.string.fails_fmt, 20 - right), ((TextView) results.findViewById(R.id.lblPointsPractice)).getText().toString());

        // The categories now show the progress of what was answered.
        CategoriesActivity again = openCategories(menu);
        int total = 0;
        for (int i = 0; i < 6; i++)
        {
            Category category = CategoriesActivity.categories.get(i);
            total += category.questionCount;
            // A bar shows the answered share of its category, cut down like an int cast; for
            // example, 10 of 37 gives (int) 27.03 = 27, and a tolerance of 1 allows for rounding
            // in the app.
            int expected = (int) (100f * perCategory[category.id] / category.questionCount);
            assertEquals(category.name, expected, ((AppProgressBar) row(again, i).findViewById(R.id.LST_COMPLETED_BAR)).getProgress(), 1);
        }
        // The overall bar is right answers over all questions of the six categories, not over the
        // questions answered.
        assertEquals(100f * right / total, ((AppProgressBar) again.findViewById(R.id.LST_COMPLETED_BAR)).getProgress(), 1);
    }

    /**
     * A question without an explanation has only answer rows; flagged questions get a second pass
     * after the last one, also when the screen is recreated during it.
     */
    @Test
    public void flaggedQuestionsComeBackAfterTheLastOne() throws Exception
    {
        AppTestSupport.startFirstRun();
        ArrayList<Question> questions = new ArrayList<>();
        for (String text : new String[] {"What does this sign tell you", "A blue round sign", "Brown signs"})
            QuestionRepository.queryQuestions("B", null, text, 0, 0, questions, 0);
        // Questions 0 and 2 are marked pending, which is what earns them a second pass; question 1
        // is not marked.
        questions.get(0).pending = true;
        questions.get(1).explanation = null;
        questions.get(2).pending = true;
        AppHelper.selectedQuestions = questions;
        TestActivity test = AppTestSupport.launch(TestActivity.class, new Intent().putExtra("Mode", 2).putExtra("Question", 0));

        test.nextButton.performClick();
        AppTestSupport.idle();
        // Question 1 has no explanation, so row 0 of its list is an enabled answer row rather than
        // an explanation.
        assertTrue(((ListView) test.findViewById(R.id.listQuestions)).getAdapter().isEnabled(0));

        test.nextButton.performClick();
        AppTestSupport.idle();
        test.nextButton.performClick();
        AppTestSupport.idle();
        // Next on the last of the three questions switches to mode 3 and goes back to index 0, the
        // first flagged question.
        assertEquals(3, test.mode);
        assertEquals(0, test.questionIndex);

        // Recreating the screen checks that the mode and position survive; Next from index 0 then
        // skips the unflagged question 1 and lands on 2 without opening the results.
        TestActivity again = AppTestSupport.recreate(test);
        again.nextButton.performClick();
        AppTestSupport.idle();
        assertEquals(2, again.questionIndex);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    private static String ids(ArrayList<Category> categories)
    {
        StringBuilder text = new StringBuilder();
        for (Category category : categories)
            text.append(category.id);
        return text.toString();
    }

    @Test
    public void freeUsersGetTheFreeCategoriesAndProUsersAll() throws Exception
    {
        main menu = AppTestSupport.startFirstRun();
        // Free: ids up to num_cats_free (3); a category with no question of the permit is dropped.
        assertEquals("123", ids(QuestionRepository.getCategories("B")));
        assertEquals("12", ids(QuestionRepository.getCategories("A")));
        // With true as the second argument, the free limit does not cut the list here: B lists all
        // six categories, and A lists the three that have questions of its permit.
        assertEquals("123456", ids(QuestionRepository.queryCategories("B", true)));
        assertEquals("124", ids(QuestionRepository.queryCategories("A", true)));

        // Once the pro flag is set, getCategories returns the same uncut lists that
        // queryCategories gave above.
        AppHelper.setProUpgrade(true);
        assertEquals("123456", ids(QuestionRepository.getCategories("B")));
        assertEquals("124", ids(QuestionRepository.getCategories("A")));

        // A pro user's list has no locks: category 4 is checked, not sent to Go Pro.
        CategoriesActivity screen = openCategories(menu);
        assertNull(((CheckBox) row(screen, 3).findViewById(R.id.list_check_item)).getBackground());
        shadowOf(screen.listView).performItemClick(3);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(CategoriesActivity.categories.get(3).selected);

        // A permit with no topics opens an empty list.
        AppHelper.permission = "C";
        assertEquals(0, openCategories(menu).listView.getAdapter().getCount());
    }
}

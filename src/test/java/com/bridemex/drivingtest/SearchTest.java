package com.bridemex.drivingtest;

import android.content.Intent;

import com.bridemex.drivingtest.model.Question;
import com.bridemex.drivingtest.model.QuestionRepository;
import com.bridemex.dttnzfreemium.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class SearchTest
{
    @Test
    public void aTopicAndAFilterListQuestionsAndNoMatchShowsTheNotice() throws Exception
    {
        main menu = AppTestSupport.startFirstRun();
        menu.findViewById(R.id.Bt_Search).performClick();
        SearchActivity screen = (SearchActivity) AppTestSupport.follow(menu);
        // The free user's topics.
        assertEquals(3, screen.topicSpinner.getAdapter().getCount());
        assertEquals("Rules of the road", screen.topicSpinner.getAdapter().getItem(1));

        // "Not answered yet" on a fresh install: every question of the topic.
        AppTestSupport.search(screen, 1, 2);
        int count = QuestionRepository.getCategories("B").get(1).questionCount;
        assertEquals(count, screen.results.size());
        for (Question question : screen.results)
            assertEquals(2, question.categoryId);
        assertEquals(count, screen.resultList.getAdapter().getCount());
        assertEquals(count + " questions found", screen.resultCountText.getText().toString());

        // A tapped result opens in review from search.
        shadowOf(screen.resultList).performItemClick(3);
        Intent review = shadowOf(screen).peekNextStartedActivity();
        assertEquals(0, review.getIntExtra("Mode", -1));
        assertEquals(3, review.getIntExtra("Question", -1));
        assertTrue(review.getBooleanExtra("ReviewFromSearch", false));
        TestActivity test = (TestActivity) AppTestSupport.follow(screen);
        // The review shares the search's list object itself.
        assertSame(screen.results, test.questions);
        assertEquals(test.getString(R.string.question_format, 4, count), test.markLabel.getText().toString());

        // Nothing answered wrongly yet: the notice, an empty list and no count.
        AppTestSupport.search(screen, 0, 1);
        assertEquals(screen.getString(R.string.no_search_results), shadowOf(AppTestSupport.latestDialog()).getMessage());
        assertEquals(0, screen.resultList.getAdapter().getCount());
        // With no match the count label is empty rather than "0 questions found".
        assertEquals("", screen.resultCountText.getText().toString());
    }
}

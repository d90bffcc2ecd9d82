package com.bridemex.drivingtest;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.TextView;

import com.bridemex.drivingtest.model.QuestionRepository;
import com.bridemex.dttnzfreemium.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class CountdownTimerTest
{
    /** The mock's clock counts down from 35:00 each second and tells the user when the time is up. */
    @Test
    public void mockTimesUpAfterThirtyFiveMinutes() throws Exception
    {
        TestActivity test = AppTestSupport.startMock();
        TextView time = test.findViewById(R.id.TestTime);
        // The first tick comes as the clock starts.
        assertEquals("34:59", time.getText().toString());
        AppTestSupport.idleFor(60_000);
        // 60 s after 34:59 is 33:59.
        assertEquals("33:59", time.getText().toString());
        // 2,038 s is 33:58, which takes 33:59 down to 0:01. The time is not up yet.
        AppTestSupport.idleFor(2_038_000);
        assertEquals("0:01", time.getText().toString());
        assertNotEquals("Time is up", shadowOf(AppTestSupport.latestDialog()).getTitle());
        // Two more seconds reach 0:00, and the "Time is up" dialog shows.
        AppTestSupport.idleFor(2_000);
        assertEquals("0:00", time.getText().toString());
        assertEquals("Time is up", shadowOf(AppTestSupport.latestDialog()).getTitle());
    }

    /**
     * restoreTime: a mock recreated after its process was gone keeps its place and answers (its questions
     * come back through their parcels) and its clock goes on less the time spent away.
     */
    @Test
    public void recreatedMockKeepsItsAnswersAndLosesTheTimeAway() throws Exception
    {
        main home = AppTestSupport.startFirstRun();
        home.findViewById(R.id.Bt_Mock).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Built through a controller instead of follow(), so the screen can be saved and destroyed
        // below.
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class, intent).setup();
        AppTestSupport.idle();
        TestActivity test = controller.get();
        AppTestSupport.answer(test, true);
        test.findViewById(R.id.NextQuestion).performClick();
        AppTestSupport.idleFor(60_000);
        assertEquals("33:59", ((TextView) test.findViewById(R.id.TestTime)).getText().toString());

        Bundle state = new Bundle();
        controller.pause().saveInstanceState(state).stop().destroy();
        Parcel parcel = Parcel.obtain();
        // A round trip through a parcel, so the questions come back rebuilt from their parcels,
        // not as the same objects.
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(TestActivity.class.getClassLoader());
        parcel.recycle();
        // The in-memory selection is dropped, so the restore has only the saved state to work
        // from.
        AppHelper.selectedQuestions = null;
        // The app measures the time away on the wall clock, which Robolectric's idling does not move:
        // the saved timestamp is put 65 seconds back instead.
        restored.putLong("savedTime", System.currentTimeMillis() - 65_000);

        TestActivity again = Robolectric.buildActivity(TestActivity.class, intent).setup(restored).get();
        AppTestSupport.idle();
        // 33:59 less 65 s is 32:54, less the first tick and the few real seconds the restart may take.
        String[] time = ((TextView) again.findViewById(R.id.TestTime)).getText().toString().split(":");
        int left = Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
        // 32:53 is 1,973 s. The floor of 1,970 s allows a few real seconds for the restart.
        assertTrue(left + " s left", left <= 32 * 60 + 53 && left >= 32 * 60 + 50);
        assertEquals("Question 2 of 35", ((TextView) again.findViewById(R.id.lblMark)).getText().toString());
        assertEquals(35, again.questions.size());
        // Question 1 was answered right before the restart. Question 2 was never answered, so it
        // must be evaluated as wrong.
        QuestionRepository.evaluateQuestion(again.questions.get(0), false);
        assertTrue(again.questions.get(0).correct);
        QuestionRepository.evaluateQuestion(again.questions.get(1), false);
        assertFalse(again.questions.get(1).correct);
    }
}

package com.bridemex.drivingtest;

import android.widget.TextView;

import com.bridemex.drivingtest.model.QuestionRepository;
import com.bridemex.drivingtest.model.TestSummary;
import com.bridemex.dttnzfreemium.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MockExamTest
{
    /** Job 3: 35 questions of the permit answered one after another, scored, passed and kept for the stats. */
    @Test
    public void mockExamIsAnsweredScoredAndKept() throws Exception
    {
        // startMock returns the exam already on its first question, with the clock running.
        TestActivity test = AppTestSupport.startMock();
        // The mock exam for permit B holds 35 questions, and the loop and the "of 35" labels
        // depend on that count.
        assertEquals(35, test.questions.size());
        TextView mark = test.findViewById(R.id.lblMark);
        for (int i = 0; i < 35; ++i)
        {
            assertEquals("Question " + (i + 1) + " of 35", mark.getText().toString());
            // One wrong answer: 34 right, above the pass mark of 32.
            AppTestSupport.answer(test, i != 3);
            // The last question (index 34) gets no Next click here, because finishTest takes it on
            // to the results.
            if (i < 34)
            {
                test.findViewById(R.id.NextQuestion).performClick();
                AppTestSupport.idle();
            }
        }
        // On the last question Next stays enabled: it leads on to the results.
        assertTrue(test.findViewById(R.id.NextQuestion).isEnabled());

        TestResultActivity results = AppTestSupport.finishTest(test);
        assertEquals("Passed", ((TextView) results.findViewById(R.id.lblTestResult)).getText().toString());
        assertEquals("34 of 35 right", ((TextView) results.findViewById(R.id.lblQuestionsMock)).getText().toString());
        // 34 / 35 is 97.1%, shown as a whole percent: 97.
        assertEquals("97% right", ((TextView) results.findViewById(R.id.lblPoints)).getText().toString());

        // The stats' reader sees the one test of the permit, its right answers and that it passed.
        TestSummary summary = QuestionRepository.getTestSummary("B");
        assertEquals(1, summary.total);
        assertEquals(34, summary.results.get(0).score);
        assertTrue(summary.results.get(0).passed);
        // Permit A took no test, so its summary stays empty.
        assertEquals(0, QuestionRepository.getTestSummary("A").total);

        // The finished exam's clock is stopped: no time-up notice once its 35 minutes have gone.
        AppTestSupport.idleFor(36 * 60 * 1000);
        assertNotEquals("Time is up", shadowOf(AppTestSupport.latestDialog()).getTitle());
    }
}

/*
 * Sends one fully filled Question through an Android Parcel and checks every field read back. Each
 * written field gets a non-default value, so a field that writeToParcel skips, or that is read
 * back in the wrong order, shows up as a default or a shifted value. pending and docPath are left
 * at their defaults, so the check also sees those come back unset. Two answers with opposite
 * correct and selected flags catch those two flags being swapped.
 */
package com.bridemex.drivingtest;

import android.os.Parcel;

import com.bridemex.drivingtest.model.Answer;
import com.bridemex.drivingtest.model.BlankAnswer;
import com.bridemex.drivingtest.model.Question;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class QuestionParcelTest
{
    /** Question's parcel brings back every field it writes, its answers' choices and its blanks as typed. */
    @Test
    public void questionComesBackWhole()
    {
        Question question = new Question();
        question.id = 7;
        question.text = "Keep a ^2^ second gap.";
        question.categoryId = 2;
        question.imagePath = "stop.png";
        question.explanation = "Why";
        question.videoPath = "clip.mp4";
        question.attempts = 4;
        question.successes = 3;
        question.score = 0.75f;
        question.correctCount = 1;
        question.correct = true;
        question.flagged = true;
        question.fillInBlank = true;
        Answer answer = new Answer();
        answer.text = "(1) ____";
        answer.correct = true;
        question.answers.add(answer);
        Answer other = new Answer();
        other.text = "No";
        other.selected = true;
        question.answers.add(other);
        // The constructor takes the expected text, and userAnswer is the one typed; both must come
        // back separately.
        BlankAnswer blank = new BlankAnswer("2");
        blank.userAnswer = "3";
        question.blanks.add(blank);

        Parcel parcel = Parcel.obtain();
        question.writeToParcel(parcel, 0);
        // createFromParcel reads from the current position, which after writing is the end, so the
        // parcel must be rewound first.
        parcel.setDataPosition(0);
        Question back = Question.CREATOR.createFromParcel(parcel);
        // Recycled only after createFromParcel has read everything it needs.
        parcel.recycle();

        assertEquals(7, back.id);
        assertEquals("Keep a ^2^ second gap.", back.text);
        assertEquals(2, back.categoryId);
        assertEquals("stop.png", back.imagePath);
        assertEquals("Why", back.explanation);
        assertEquals("clip.mp4", back.videoPath);
        assertNull(back.docPath);
        assertEquals(4, back.attempts);
        assertEquals(3, back.successes);
        // A delta of 0 demands the exact float back, which a plain write and read of the same
        // float gives.
        assertEquals(0.75f, back.score, 0f);
        assertEquals(1, back.correctCount);
        assertTrue(back.correct);
        assertFalse(back.pending);
        assertTrue(back.flagged);
        assertTrue(back.fillInBlank);
        assertEquals(2, back.answers.size());
        assertEquals("(1) ____", back.answers.get(0).text);
        assertTrue(back.answers.get(0).correct);
        assertFalse(back.answers.get(0).selected);
        assertFalse(back.answers.get(1).correct);
        assertTrue(back.answers.get(1).selected);
        assertEquals("2", back.blanks.get(0).expected);
        assertEquals("3", back.blanks.get(0).userAnswer);
    }
}

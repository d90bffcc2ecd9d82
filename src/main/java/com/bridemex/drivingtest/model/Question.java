/*
 * A question with its answer options, fill-in-blank entries, media paths and per-question stats
 * (attempts, successes, score), written to a Parcel so it can be passed between components.
 * Reading and writing walk the fields in one fixed order that must match exactly; listIndex is not
 * parceled.
 */
package com.bridemex.drivingtest.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Question implements Parcelable {
    public int id;
    public boolean pending;
    public String text;
    public int categoryId;
    public String imagePath;
    public String explanation;
    public String audioPath;
    public String videoPath;
    public String docPath;
    public boolean flagged;
    public boolean fillInBlank;
    public ArrayList<BlankAnswer> blanks;

    public ArrayList<Answer> answers;

    public int listIndex;
    public int attempts;
    public int successes;
    /**
     * Successes divided by attempts; for example 3 of 4 gives 0.75, as set when the question is
     * checked.
     */
    public float score;

    /**
     * The number of options marked correct, counted when rows are read from the database.
     */
    public int correctCount;
    public boolean correct;

    /**
     * Both lists start empty rather than null, because the parcel constructor relies on them
     * existing.
     */
    public Question() {
        answers = new ArrayList<>();
        blanks = new ArrayList<>();
    }

    // Parcelable
    private void readFromParcel(Parcel in) {
        id = in.readInt();
        text = in.readString();
        categoryId = in.readInt();
        imagePath = in.readString();
        audioPath = in.readString();
        explanation = in.readString();
        // readTypedList fills the list passed in, so this() must have created answers and blanks
        // before this runs.
        in.readTypedList(answers, Answer.CREATOR);
        videoPath = in.readString();
        docPath = in.readString();
        attempts = in.readInt();
        successes = in.readInt();
        score = in.readFloat();
        correctCount = in.readInt();
        correct = in.readInt() == 0;
        pending = in.readInt() == 0;
        flagged = in.readInt() == 0;
        fillInBlank = in.readInt() == 0;
        in.readTypedList(blanks, BlankAnswer.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(text);
        dest.writeInt(categoryId);
        dest.writeString(imagePath);
        dest.writeString(audioPath);
        dest.writeString(explanation);
        dest.writeTypedList(answers);
        dest.writeString(videoPath);
        dest.writeString(docPath);
        dest.writeInt(attempts);
        dest.writeInt(successes);
        dest.writeFloat(score);
        dest.writeInt(correctCount);
        // Booleans are stored inverted, true as 0, to match the == 0 checks on the reading side.
        dest.writeInt(!correct ? 1 : 0);
        dest.writeInt(!pending ? 1 : 0);
        dest.writeInt(!flagged ? 1 : 0);
        dest.writeInt(!fillInBlank ? 1 : 0);
        dest.writeTypedList(blanks);
    }

    public static final Parcelable.Creator<Question> CREATOR
            = new Parcelable.Creator<Question>() {
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        public Question[] newArray(int size) {
            return new Question[size];
        }
    };

    public Question(Parcel in) {
        this();
        readFromParcel(in);
    }
}

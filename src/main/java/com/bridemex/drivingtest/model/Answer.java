/*
 * One answer option of a question, with its text, whether it is correct and whether the user
 * selected it, written to a Parcel so it can travel inside a parceled Question.
 */
package com.bridemex.drivingtest.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Answer implements Parcelable {
    public String text;
    public boolean correct;
    public boolean selected;

    public Answer() {
    }

    // Parcelable
    private void readFromParcel(Parcel in) {
        text = in.readString();
        correct = in.readInt() == 0;
        selected = in.readInt() == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        // Booleans are written inverted, true as 0 and false as 1; readFromParcel maps 0 back to
        // true, so both sides must change together.
        dest.writeInt(!correct ? 1 : 0);
        dest.writeInt(!selected ? 1 : 0);
    }

    public static final Parcelable.Creator<Answer> CREATOR
            = new Parcelable.Creator<Answer>() {
        public Answer createFromParcel(Parcel in) {
            return new Answer(in);
        }

        public Answer[] newArray(int size) {
            return new Answer[size];
        }
    };

    public Answer(Parcel in) {
        readFromParcel(in);
    }
}

/*
 * Pairs a blank's expected text with what the user typed; a fill-in-blank question counts as
 * correct only when every blank's userAnswer equals its expected text exactly.
 */
package com.bridemex.drivingtest.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BlankAnswer implements Parcelable {
    public String expected;
    public String userAnswer;

    /**
     * userAnswer stays null until the user fills the blank, and a null answer scores as wrong.
     */
    public BlankAnswer(String expected) {
        this.expected = expected;
    }

    // Parcelable
    private void readFromParcel(Parcel in) {
        userAnswer = in.readString();
        expected = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // userAnswer goes first, then expected; readFromParcel must keep that order.
        dest.writeString(userAnswer);
        dest.writeString(expected);
    }

    public static final Parcelable.Creator<BlankAnswer> CREATOR
            = new Parcelable.Creator<BlankAnswer>() {
        public BlankAnswer createFromParcel(Parcel in) {
            return new BlankAnswer(in);
        }

        public BlankAnswer[] newArray(int size) {
            return new BlankAnswer[size];
        }
    };

    public BlankAnswer(Parcel in) {
        readFromParcel(in);
    }
}

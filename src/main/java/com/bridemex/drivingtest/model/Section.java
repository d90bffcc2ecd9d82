/*
 * A node in the book tree read from the assets: a folder becomes a section with children, and a
 * file becomes a leaf whose subtitle is its path. Parceling recurses through children, so a whole
 * tree goes into one Parcel.
 */
package com.bridemex.drivingtest.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Section implements Parcelable {
    public String title;
    public String subtitle;
    /**
     * Empty for pages, and only pages get a subtitle.
     */
    public ArrayList<Section> children;

    public Section() {
        this.children = new ArrayList<>();
    }

    // Parcelable
    void readFromParcel(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        in.readTypedList(children, Section.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeTypedList(children);
    }

    public static final Parcelable.Creator<Section> CREATOR
            = new Parcelable.Creator<Section>() {
        public Section createFromParcel(Parcel in) {
            return new Section(in);
        }

        public Section[] newArray(int size) {
            return new Section[size];
        }
    };

    Section(Parcel in) {
        // Creates the empty children list that readTypedList then fills.
        this();
        readFromParcel(in);
    }
}

/*
 * Carries a player's position and size between screens as a `Parcelable` of four ints.
 */
package com.selvirel.video.qkdcontent.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a feed item's player sits on screen, handed to the detail page for its opening animation.
 */
public class ViewAttr implements Parcelable {

    private int x;
    private int y;
    private int width;
    private int height;

    public ViewAttr() {
    }

    /**
     * Reads in the same order that `writeToParcel` writes (`x`, `y`, `width`, `height`); changing
     * one order without the other swaps the values.
     */
    private ViewAttr(Parcel in) {
        x = in.readInt();
        y = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only ints and no file descriptors.
        return 0;
    }

    /**
     * `Parcelable` requires a static field named `CREATOR` to rebuild instances from a parcel.
     */
    public static final Creator<ViewAttr> CREATOR = new Creator<ViewAttr>() {
        @Override
        public ViewAttr createFromParcel(Parcel in) {
            return new ViewAttr(in);
        }

        @Override
        public ViewAttr[] newArray(int size) {
            return new ViewAttr[size];
        }
    };
}

// Stand-in for uCrop's AspectRatio (library not served): a titled x:y crop ratio.
package com.yalantis.ucrop.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AspectRatio implements Parcelable {
    private final String mTitle;
    private final float mX;
    private final float mY;

    public AspectRatio(String title, float x, float y) {
        mTitle = title;
        mX = x;
        mY = y;
    }

    public String getAspectRatioTitle() {
        return mTitle;
    }

    public float getAspectRatioX() {
        return mX;
    }

    public float getAspectRatioY() {
        return mY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeFloat(mX);
        dest.writeFloat(mY);
    }

    public static final Creator<AspectRatio> CREATOR = new Creator<AspectRatio>() {
        @Override
        public AspectRatio createFromParcel(Parcel in) {
            return new AspectRatio(in.readString(), in.readFloat(), in.readFloat());
        }

        @Override
        public AspectRatio[] newArray(int size) {
            return new AspectRatio[size];
        }
    };
}

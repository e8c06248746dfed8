/*
 * Holds a single hascard flag and makes it Parcelable so it can travel in an Intent or Bundle. The
 * flag is written as one byte, 1 or 0, and CREATOR rebuilds the object through the Parcel
 * constructor.
 */
package com.dallavan.account.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckCodeVo implements Parcelable {
    public boolean hascard;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.hascard ? (byte) 1 : (byte) 0);
    }

    public CheckCodeVo() {
    }

    protected CheckCodeVo(Parcel in) {
        // Any nonzero byte reads as true. Reads must follow the same order as the writes in
        // writeToParcel.
        this.hascard = in.readByte() != 0;
    }

    public static final Creator<CheckCodeVo> CREATOR = new Creator<CheckCodeVo>() {
        @Override
        public CheckCodeVo createFromParcel(Parcel source) {
            return new CheckCodeVo(source);
        }

        @Override
        public CheckCodeVo[] newArray(int size) {
            return new CheckCodeVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

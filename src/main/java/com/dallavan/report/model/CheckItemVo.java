/*
 * One named entry of a check report, carried between Android components as a Parcelable.
 * writeToParcel writes the two strings, and CREATOR rebuilds the object through the Parcel
 * constructor, which reads them back.
 */
package com.dallavan.report.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 检查报告的一项内容
 */
public class CheckItemVo implements Parcelable {
    public String itemName;
    public String itemContent;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemName);
        dest.writeString(this.itemContent);
    }

    public CheckItemVo() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Swapping either side alone would put the
     * name into the content.
     */
    protected CheckItemVo(Parcel in) {
        this.itemName = in.readString();
        this.itemContent = in.readString();
    }

    public static final Parcelable.Creator<CheckItemVo> CREATOR = new Parcelable.Creator<CheckItemVo>() {
        @Override
        public CheckItemVo createFromParcel(Parcel source) {
            return new CheckItemVo(source);
        }

        @Override
        public CheckItemVo[] newArray(int size) {
            return new CheckItemVo[size];
        }
    };
}

/*
 * One result line of an inspection report, made Parcelable so lists of them can be carried inside
 * InspectVo. The four strings and the abnormal flag are written and read back in one fixed order.
 */
package com.dallavan.report.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 检验报告的一项结果
 */
public class InspectItemVo implements Parcelable {
    public String itemName;
    public String result;
    public String itemUnit;
    public String refRange;
    /**
     * 0: normal, 1: above range, 2: below range
     */
    public int abnormal;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemName);
        dest.writeString(this.result);
        dest.writeString(this.itemUnit);
        dest.writeString(this.refRange);
        // abnormal is written as a plain int, so any value, not only the documented 0 to 2,
        // survives the round trip unchanged.
        dest.writeInt(this.abnormal);
    }

    public InspectItemVo() {
    }

    protected InspectItemVo(Parcel in) {
        this.itemName = in.readString();
        this.result = in.readString();
        this.itemUnit = in.readString();
        this.refRange = in.readString();
        // Must stay last here, mirroring writeToParcel, or the int would be read from string data.
        this.abnormal = in.readInt();
    }

    public static final Parcelable.Creator<InspectItemVo> CREATOR = new Parcelable.Creator<InspectItemVo>() {
        @Override
        public InspectItemVo createFromParcel(Parcel source) {
            return new InspectItemVo(source);
        }

        @Override
        public InspectItemVo[] newArray(int size) {
            return new InspectItemVo[size];
        }
    };
}

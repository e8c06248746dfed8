/*
 * Holds one response of the curve endpoint: the user's target, the latest reading, and reading
 * lists for windows of 1, 7, 14, 30 and 365 days, made Parcelable so it can cross Android
 * component boundaries. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so adding or reordering a field needs both changed together.
 */
package com.dallavan.health_tool.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CommonVo implements Parcelable {
    public TargetVo mytarget;
    public MeasureDetailVo last;
    public List<MeasureDetailVo> day_1;
    public List<MeasureDetailVo> day_7;
    public List<MeasureDetailVo> day_14;
    public List<MeasureDetailVo> day_30;
    public List<MeasureDetailVo> day_365;

    public CommonVo() {
    }

    protected CommonVo(Parcel in) {
        mytarget = in.readParcelable(TargetVo.class.getClassLoader());
        last = in.readParcelable(MeasureDetailVo.class.getClassLoader());
        // createTypedArrayList returns null where writeTypedList wrote a null list, so absent
        // lists stay null after a round trip.
        day_1 = in.createTypedArrayList(MeasureDetailVo.CREATOR);
        day_7 = in.createTypedArrayList(MeasureDetailVo.CREATOR);
        day_14 = in.createTypedArrayList(MeasureDetailVo.CREATOR);
        day_30 = in.createTypedArrayList(MeasureDetailVo.CREATOR);
        day_365 = in.createTypedArrayList(MeasureDetailVo.CREATOR);
    }

    public static final Creator<CommonVo> CREATOR = new Creator<CommonVo>() {
        @Override
        public CommonVo createFromParcel(Parcel in) {
            return new CommonVo(in);
        }

        @Override
        public CommonVo[] newArray(int size) {
            return new CommonVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mytarget, flags);
        dest.writeParcelable(last, flags);
        dest.writeTypedList(day_1);
        dest.writeTypedList(day_7);
        dest.writeTypedList(day_14);
        dest.writeTypedList(day_30);
        dest.writeTypedList(day_365);
    }
}

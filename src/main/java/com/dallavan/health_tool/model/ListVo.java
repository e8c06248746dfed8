/*
 * Holds a target, a list of year numbers and per-year entries, with Parcelable support whose read
 * order mirrors writeToParcel: target, then year, then yearlist.
 */
package com.dallavan.health_tool.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ListVo implements Parcelable{
    public TargetVo target;
    public List<Integer> year;
    public List<YearVo> yearlist;

    public ListVo() {
    }

    protected ListVo(Parcel in) {
        target = in.readParcelable(TargetVo.class.getClassLoader());
        // readList fills an existing list, so year is created first; a null year written by
        // writeList comes back as an empty list rather than null.
        year = new ArrayList<>();
        in.readList(year, Integer.class.getClassLoader());
        yearlist = in.createTypedArrayList(YearVo.CREATOR);
    }

    public static final Creator<ListVo> CREATOR = new Creator<ListVo>() {
        @Override
        public ListVo createFromParcel(Parcel in) {
            return new ListVo(in);
        }

        @Override
        public ListVo[] newArray(int size) {
            return new ListVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(target, flags);
        dest.writeList(year);
        dest.writeTypedList(yearlist);
    }
}

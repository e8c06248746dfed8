/*
 * Holds one month's entry in a yearly summary: a count, a month number and a monthday string, with
 * helpers that format them for display. Its Parcel order is monthday, total, month on both the
 * read and write side.
 */
package com.dallavan.health_tool.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class YearVo implements Parcelable{
    public int total;
    public int month;
    public String monthday;

    public YearVo() {
    }

    protected YearVo(Parcel in) {
        monthday = in.readString();
        total = in.readInt();
        month = in.readInt();
    }

    public static final Creator<YearVo> CREATOR = new Creator<YearVo>() {
        @Override
        public YearVo createFromParcel(Parcel in) {
            return new YearVo(in);
        }

        @Override
        public YearVo[] newArray(int size) {
            return new YearVo[size];
        }
    };

    /**
     * Zero-pads single-digit months, e.g. 3 gives "03月" and 11 gives "11月".
     */
    public String getMonth() {
        return month < 10 ? "0" + month + "月" : month + "月";
    }

    public String getTimes() {
        // Appends the count unit, e.g. 5 gives "5次".
        return total + "次";
    }

    public String getYearStr() {
        // Returns the part of monthday before its first hyphen, or an empty string when monthday
        // is null, empty or has no hyphen.
        return !TextUtils.isEmpty(monthday) && monthday.contains("-") ? monthday.substring(0, monthday.indexOf("-")) : "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(monthday);
        dest.writeInt(total);
        dest.writeInt(month);
    }
}

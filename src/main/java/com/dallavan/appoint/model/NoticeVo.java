/*
 * Carries the appointment notice text (copywriting, visit tip and title) and flattens it into a
 * Parcel so it can pass between Android components. writeToParcel and the Parcel constructor must
 * handle the three strings in the same order.
 */
package com.dallavan.appoint.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 预约须知
 */
public class NoticeVo implements Parcelable{

    /**
     * 文案信息
     */
    public String copywriting;

    /**
     * 就诊提示
     */
    public String tip;

    /**
     * 显示文字
     */
    public String title;

    public NoticeVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.copywriting);
        dest.writeString(this.tip);
        dest.writeString(this.title);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them: copywriting, tip, then title.
     * Changing one order without the other shifts every value into the wrong field.
     */
    protected NoticeVo(Parcel in) {
        this.copywriting = in.readString();
        this.tip = in.readString();
        this.title = in.readString();
    }

    public static final Creator<NoticeVo> CREATOR = new Creator<NoticeVo>() {
        @Override
        public NoticeVo createFromParcel(Parcel source) {
            return new NoticeVo(source);
        }

        @Override
        public NoticeVo[] newArray(int size) {
            return new NoticeVo[size];
        }
    };
}

/*
 * A check report with its header strings and a list of CheckItemVo entries, made Parcelable so a
 * whole report, items included, can travel in an Intent or Bundle. writeToParcel and the Parcel
 * constructor must keep the same field order, since a Parcel holds values by position, not by
 * name.
 */
package com.dallavan.report.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 检查报告
 */
public class CheckVo implements Parcelable {
    public String checkName;
    public String hospitalName;
    public String examTime;
    public String departmentName;
    public String checkTime;
    public String doctorName;
    public String reporter;
    public List<CheckItemVo> reportContents;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.checkName);
        dest.writeString(this.hospitalName);
        dest.writeString(this.examTime);
        dest.writeString(this.departmentName);
        dest.writeString(this.checkTime);
        dest.writeString(this.doctorName);
        dest.writeString(this.reporter);
        // Each item is written through CheckItemVo.writeToParcel. A null list is written as a
        // marker that createTypedArrayList reads back as null, so an absent list stays absent.
        dest.writeTypedList(this.reportContents);
    }

    public CheckVo() {
    }

    protected CheckVo(Parcel in) {
        this.checkName = in.readString();
        this.hospitalName = in.readString();
        this.examTime = in.readString();
        this.departmentName = in.readString();
        this.checkTime = in.readString();
        this.doctorName = in.readString();
        this.reporter = in.readString();
        // Needs CheckItemVo.CREATOR to rebuild each entry. A new field must be added here and in
        // writeToParcel at the same position.
        this.reportContents = in.createTypedArrayList(CheckItemVo.CREATOR);
    }

    public static final Parcelable.Creator<CheckVo> CREATOR = new Parcelable.Creator<CheckVo>() {
        @Override
        public CheckVo createFromParcel(Parcel source) {
            return new CheckVo(source);
        }

        @Override
        public CheckVo[] newArray(int size) {
            return new CheckVo[size];
        }
    };
}

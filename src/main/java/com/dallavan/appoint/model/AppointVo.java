/*
 * Carries one appointment record (department, doctor, schedule, order numbers and status) between
 * Android components as a Parcelable, plus two derived values used for display. The sixteen fields
 * are written and read in one fixed order, two of them as ints and the rest as strings. CREATOR
 * rebuilds instances through the Parcel constructor.
 */
package com.dallavan.appoint.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AppointVo implements Parcelable {

    public String departmentCode;
    public String departmentName;
    public String doctorCode;
    public String doctorName;
    public String scheduleDate;
    public String beginTime;
    public String endTime;
    public String hisOrderNumber;
    public int orderStatus;
    public String commitTime;
    public int appointmentType;
    public String currentDate;
    public String outOrderNumber;
    public String hospitalName;
    public String doctorLevel;
    public String definiteTime;

    /**
     * True only when definiteTime is non-null and non-empty; every other field is ignored.
     */
    public boolean isTodayNum() {
        return !TextUtils.isEmpty(definiteTime);
    }

    /**
     * Joins scheduleDate and beginTime with two spaces. A null part prints as the text null, so
     * scheduleDate null and beginTime 08:00 give "null  08:00".
     */
    public String getDiagnoseTime() {
        return scheduleDate + "  " + beginTime;
    }

    /**
     * Leaves every field at its default (null strings, zero ints) for the caller to assign.
     */
    public AppointVo() {
    }

    /**
     * orderStatus and appointmentType are the only ints. Changing either type, or the order here,
     * needs the same change in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.departmentCode);
        dest.writeString(this.departmentName);
        dest.writeString(this.doctorCode);
        dest.writeString(this.doctorName);
        dest.writeString(this.scheduleDate);
        dest.writeString(this.beginTime);
        dest.writeString(this.endTime);
        dest.writeString(this.hisOrderNumber);
        dest.writeInt(this.orderStatus);
        dest.writeString(this.commitTime);
        dest.writeInt(this.appointmentType);
        dest.writeString(this.currentDate);
        dest.writeString(this.outOrderNumber);
        dest.writeString(this.hospitalName);
        dest.writeString(this.doctorLevel);
        dest.writeString(this.definiteTime);
    }

    /**
     * Reads in exactly the order writeToParcel wrote, one read per field.
     */
    protected AppointVo(Parcel in) {
        this.departmentCode = in.readString();
        this.departmentName = in.readString();
        this.doctorCode = in.readString();
        this.doctorName = in.readString();
        this.scheduleDate = in.readString();
        this.beginTime = in.readString();
        this.endTime = in.readString();
        this.hisOrderNumber = in.readString();
        this.orderStatus = in.readInt();
        this.commitTime = in.readString();
        this.appointmentType = in.readInt();
        this.currentDate = in.readString();
        this.outOrderNumber = in.readString();
        this.hospitalName = in.readString();
        this.doctorLevel = in.readString();
        this.definiteTime = in.readString();
    }

    public static final Creator<AppointVo> CREATOR = new Creator<AppointVo>() {
        @Override
        public AppointVo createFromParcel(Parcel source) {
            return new AppointVo(source);
        }

        @Override
        public AppointVo[] newArray(int size) {
            return new AppointVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Groups several pending charges (ToPayVo) under one settlement time, doctor, department and group
 * number, with a total amount and a selection flag. writeToParcel and the Parcel constructor must
 * list the fields in the same order, because the Parcel is read back strictly by position.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ParentToPayVo implements Parcelable{
    public boolean isSelected = false;
    public String costdate;            //结算时间
    public String doctorName;          //医生名称
    public String departmentName;      //科室名称
    /**
     * Starts as an empty list, but after unparceling it holds whatever createTypedArrayList
     * builds, which is null when a null list was written.
     */
    public ArrayList<ToPayVo> childList = new ArrayList<ToPayVo>();
    public double amount;              //总金额
    public String groupNumber;         //组号

    public ParentToPayVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.costdate);
        dest.writeString(this.doctorName);
        dest.writeString(this.departmentName);
        dest.writeString(this.groupNumber);
        // Each child is written through ToPayVo's own writeToParcel, so any change to ToPayVo's
        // layout also changes this record's layout.
        dest.writeTypedList(this.childList);
        dest.writeDouble(this.amount);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected ParentToPayVo(Parcel in) {
        this.costdate = in.readString();
        this.doctorName = in.readString();
        this.departmentName = in.readString();
        this.groupNumber = in.readString();
        this.childList = in.createTypedArrayList(ToPayVo.CREATOR);
        this.amount = in.readDouble();
        this.isSelected = in.readByte() != 0;
    }

    public static final Creator<ParentToPayVo> CREATOR = new Creator<ParentToPayVo>() {
        @Override
        public ParentToPayVo createFromParcel(Parcel source) {
            return new ParentToPayVo(source);
        }

        @Override
        public ParentToPayVo[] newArray(int size) {
            return new ParentToPayVo[size];
        }
    };
}

/*
 * Holds a department code and name, an outpatientTpye string and an int recordStatus, and carries
 * them between Android components as a Parcelable.
 */
package com.dallavan.appoint.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IntelligentDeptVo implements Parcelable{

    public String departmentCode;
    public String departmentName;
    public String outpatientTpye;
    public int recordStatus;

    public IntelligentDeptVo() {
    }

    /**
     * Reads three strings and then one int, matching writeToParcel; the two methods must change
     * together.
     */
    protected IntelligentDeptVo(Parcel in) {
        this.departmentCode = in.readString();
        this.departmentName = in.readString();
        this.outpatientTpye = in.readString();
        this.recordStatus = in.readInt();
    }

    public static final Creator<IntelligentDeptVo> CREATOR = new Creator<IntelligentDeptVo>() {
        @Override
        public IntelligentDeptVo createFromParcel(Parcel source) {
            return new IntelligentDeptVo(source);
        }

        @Override
        public IntelligentDeptVo[] newArray(int size) {
            return new IntelligentDeptVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same order the Parcel constructor reads, and CREATOR uses that constructor to
     * rebuild instances.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.departmentCode);
        dest.writeString(this.departmentName);
        dest.writeString(this.outpatientTpye);
        dest.writeInt(this.recordStatus);
    }
}

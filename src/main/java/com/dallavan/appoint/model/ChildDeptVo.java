/*
 * Describes one department entry (code, name, summary, address and an isLeaf int) and carries it
 * between Android components as a Parcelable. DeptVo holds a list of these and parcels them
 * through this CREATOR.
 */
package com.dallavan.appoint.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChildDeptVo implements Parcelable {

    public String departmentCode;
    public String departmentName;
    public String departmentSummary;
    public String deptAddress;
    public int isLeaf;

    public ChildDeptVo() {
    }

    /**
     * Reads the four strings and then isLeaf, the same order writeToParcel uses further down.
     */
    protected ChildDeptVo(Parcel in) {
        this.departmentCode = in.readString();
        this.departmentName = in.readString();
        this.departmentSummary = in.readString();
        this.deptAddress = in.readString();
        this.isLeaf = in.readInt();
    }

    public static final Creator<ChildDeptVo> CREATOR = new Creator<ChildDeptVo>() {
        @Override
        public ChildDeptVo createFromParcel(Parcel source) {
            return new ChildDeptVo(source);
        }

        @Override
        public ChildDeptVo[] newArray(int size) {
            return new ChildDeptVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor above; the int is written last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.departmentCode);
        dest.writeString(this.departmentName);
        dest.writeString(this.departmentSummary);
        dest.writeString(this.deptAddress);
        dest.writeInt(this.isLeaf);
    }
}

/*
 * Describes a department with the same fields as ChildDeptVo plus a list of ChildDeptVo children,
 * and carries it as a Parcelable. Both directions handle the child list between deptAddress and
 * isLeaf. The parcel order therefore matches on both sides even though it differs from the field
 * declarations.
 */
package com.dallavan.appoint.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DeptVo implements Parcelable{

    public String departmentCode;
    public String departmentName;
    public String departmentSummary;
    public String deptAddress;
    public int isLeaf;
    public List<ChildDeptVo> child;
    public DeptVo() {
    }

    protected DeptVo(Parcel in) {
        this.departmentCode = in.readString();
        this.departmentName = in.readString();
        this.departmentSummary = in.readString();
        this.deptAddress = in.readString();
        // createTypedArrayList rebuilds each child with ChildDeptVo.CREATOR; a child list written
        // as null comes back as null, not as an empty list.
        this.child = in.createTypedArrayList(ChildDeptVo.CREATOR);
        this.isLeaf = in.readInt();
    }

    public static final Creator<DeptVo> CREATOR = new Creator<DeptVo>() {
        @Override
        public DeptVo createFromParcel(Parcel source) {
            return new DeptVo(source);
        }

        @Override
        public DeptVo[] newArray(int size) {
            return new DeptVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.departmentCode);
        dest.writeString(this.departmentName);
        dest.writeString(this.departmentSummary);
        dest.writeString(this.deptAddress);
        // For a null child list, writeTypedList writes a length of -1, which is what lets the
        // reader restore null.
        dest.writeTypedList(this.child);
        dest.writeInt(this.isLeaf);
    }
}

/*
 * Holds one search result with department fields, doctor-style fields (code, name, type, resume,
 * job, level, fee) and an int queryType, and parcels it between Android components. getResume
 * formats the resume the same way DocVo.getDocResume does.
 */
package com.dallavan.appoint.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SearchVo implements Parcelable {

    public String departmentCode;
    public String departmentName;
    public String deptAdress;
    public String code;
    public String name;
    public int doctorType;
    public String resume;
    public String doctorJob;
    public String doctorLevel;
    public double regFee;
    public int queryType;

    /**
     * A null or empty resume gives the 简介： prefix followed by 暂无; otherwise the prefix is followed
     * by the resume, so resume X gives 简介：X.
     */
    public String getResume() {
        return "简介：" + (TextUtils.isEmpty(resume) ? "暂无" : resume);
    }

    /**
     * Eleven fields in a fixed order: eight strings, two ints and one double. The Parcel
     * constructor must read them the same way.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.departmentCode);
        dest.writeString(this.departmentName);
        dest.writeString(this.deptAdress);
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeInt(this.doctorType);
        dest.writeString(this.resume);
        dest.writeString(this.doctorJob);
        dest.writeString(this.doctorLevel);
        dest.writeDouble(this.regFee);
        dest.writeInt(this.queryType);
    }

    /**
     * Fields start at null, 0 and 0.0 until the caller assigns them.
     */
    public SearchVo() {
    }

    /**
     * Reads back in the order they were written; CREATOR calls this to rebuild an instance.
     */
    protected SearchVo(Parcel in) {
        this.departmentCode = in.readString();
        this.departmentName = in.readString();
        this.deptAdress = in.readString();
        this.code = in.readString();
        this.name = in.readString();
        this.doctorType = in.readInt();
        this.resume = in.readString();
        this.doctorJob = in.readString();
        this.doctorLevel = in.readString();
        this.regFee = in.readDouble();
        this.queryType = in.readInt();
    }

    public static final Creator<SearchVo> CREATOR = new Creator<SearchVo>() {
        @Override
        public SearchVo createFromParcel(Parcel source) {
            return new SearchVo(source);
        }

        @Override
        public SearchVo[] newArray(int size) {
            return new SearchVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

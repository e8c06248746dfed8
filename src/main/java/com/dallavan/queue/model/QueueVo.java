/*
 * Holds one queue entry as returned by the queue query and can travel in a Parcel. writeToParcel
 * and the Parcel constructor must handle the fields in the same order and with the same types,
 * since a Parcel is read back by position. CREATOR rebuilds instances from it.
 */
package com.dallavan.queue.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 排队信息
 */
public class QueueVo implements Parcelable {

    public String departmentName;
    public String departmentLocation;// 就诊地点
    public String doctorName;
    public String serialNumber;// 患者号码
    public String currentNumber;// 当前号码
    public int frontNumber;// 前方人数
    public double avgTime;// 每个患者所需时间
    public String expectTime;// 预估就诊时间

    public QueueVo() {
    }


    /**
     * Puts a fixed label before the location; a null location is appended as the text null.
     */
    public String getAddress() {
        return "就诊地址：" + departmentLocation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.departmentName);
        dest.writeString(this.departmentLocation);
        dest.writeString(this.doctorName);
        dest.writeString(this.serialNumber);
        dest.writeString(this.currentNumber);
        dest.writeInt(this.frontNumber);
        dest.writeDouble(this.avgTime);
        dest.writeString(this.expectTime);
    }

    /**
     * Reads in writeToParcel's order: five strings, the int, the double, then the last string.
     */
    protected QueueVo(Parcel in) {
        this.departmentName = in.readString();
        this.departmentLocation = in.readString();
        this.doctorName = in.readString();
        this.serialNumber = in.readString();
        this.currentNumber = in.readString();
        this.frontNumber = in.readInt();
        this.avgTime = in.readDouble();
        this.expectTime = in.readString();
    }

    public static final Parcelable.Creator<QueueVo> CREATOR = new Parcelable.Creator<QueueVo>() {
        @Override
        public QueueVo createFromParcel(Parcel source) {
            return new QueueVo(source);
        }

        @Override
        public QueueVo[] newArray(int size) {
            return new QueueVo[size];
        }
    };
}

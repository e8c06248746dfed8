/*
 * Describes one bookable number slot (time of day, begin and end times, fee, total and remaining
 * counts, serial number, status flags) and carries it as a Parcelable. NumberSelectDialog reads
 * beginTime and leftNumber from it to label and enable each grid cell. getTime and isTodayNum turn
 * timeFlag and regFlag into display text and a boolean.
 */
package com.dallavan.appoint.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NumberVo implements Parcelable {

    // 1 上午  2 下午  3 晚上
    public int timeFlag;
    public String beginTime;
    public String endTime;
    public double regFee;
    public int totalNumber;
    public int leftNumber;
    public String serialNumber;
    public int numberStatus;
    public int regFlag;
    public int sourceNumber;


    /**
     * Carried through the parcel as a single byte, 1 for true and 0 for false.
     */
    public boolean isSeleted;

    /**
     * True only when regFlag is exactly 1; any other value, including 0 and 2, gives false.
     */
    public boolean isTodayNum() {
        return regFlag == 1;
    }

    /**
     * Prefixes beginTime with the label for timeFlag 1, 2 or 3 plus two spaces, so timeFlag 2 with
     * beginTime 14:00 gives "下午  14:00". Any other timeFlag returns an empty string and drops
     * beginTime as well.
     */
    public String getTime() {
        switch (timeFlag) {
            case 1:
                return "上午  " + beginTime;
            case 2:
                return "下午  " + beginTime;
            case 3:
                return "晚上  " + beginTime;
        }
        return "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.timeFlag);
        dest.writeString(this.beginTime);
        dest.writeString(this.endTime);
        dest.writeDouble(this.regFee);
        dest.writeInt(this.totalNumber);
        dest.writeInt(this.leftNumber);
        dest.writeString(this.serialNumber);
        dest.writeInt(this.numberStatus);
        dest.writeInt(this.regFlag);
        dest.writeInt(this.sourceNumber);
        dest.writeByte(this.isSeleted ? (byte) 1 : (byte) 0);
    }

    public NumberVo() {
    }

    protected NumberVo(Parcel in) {
        this.timeFlag = in.readInt();
        this.beginTime = in.readString();
        this.endTime = in.readString();
        this.regFee = in.readDouble();
        this.totalNumber = in.readInt();
        this.leftNumber = in.readInt();
        this.serialNumber = in.readString();
        this.numberStatus = in.readInt();
        this.regFlag = in.readInt();
        this.sourceNumber = in.readInt();
        // Any non-zero byte reads back as true, matching the 1 or 0 that was written.
        this.isSeleted = in.readByte() != 0;
    }

    public static final Creator<NumberVo> CREATOR = new Creator<NumberVo>() {
        @Override
        public NumberVo createFromParcel(Parcel source) {
            return new NumberVo(source);
        }

        @Override
        public NumberVo[] newArray(int size) {
            return new NumberVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Describes one schedule day (date, time flag, count of scheduled numbers, stop and full codes,
 * fee) and carries it as a Parcelable. The four helper checks decode the isStop and isfully codes
 * for each half of the day.
 */
package com.dallavan.appoint.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ScheduleVo implements Parcelable {
    /**
     * The stop and full checks below compare against the literals 1, 2 and 3, not against these
     * constants.
     */
    public static final int MORNING = 1;
    public static final int AFTERNOON = 2;
    public static final int MORNING_AND_AFTERNOON = 4; //上下午同时

    public String scheduleDate;
    public int timeFlag;
    public int scheduleCount;
    public int isStop;
    public int isfully;
    public double regFee;

    /**
     * Codes 1 and 3 mark the morning. isStop 3 makes both this and isAfternoonStop true, while 0
     * or any other unlisted value makes both false.
     */
    public boolean isMorningStop() {
        return isStop == 1 || isStop == 3;
    }

    public boolean isMorningFull() {
        return isfully == 1 || isfully == 3;
    }

    public boolean isAfternoonStop() {
        return isStop == 2 || isStop == 3;
    }

    /**
     * Same rule applied to isfully: 2 or 3 means the afternoon is full.
     */
    public boolean isAfternoonFull() {
        return isfully == 2 || isfully == 3;
    }

    /**
     * False for a count of zero or below.
     */
    public boolean hasNum() {
        return scheduleCount > 0;
    }

    public ScheduleVo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.scheduleDate);
        dest.writeInt(this.timeFlag);
        dest.writeInt(this.scheduleCount);
        dest.writeInt(this.isStop);
        dest.writeInt(this.isfully);
        dest.writeDouble(this.regFee);
    }

    protected ScheduleVo(Parcel in) {
        this.scheduleDate = in.readString();
        this.timeFlag = in.readInt();
        this.scheduleCount = in.readInt();
        this.isStop = in.readInt();
        this.isfully = in.readInt();
        this.regFee = in.readDouble();
    }

    public static final Creator<ScheduleVo> CREATOR = new Creator<ScheduleVo>() {
        @Override
        public ScheduleVo createFromParcel(Parcel source) {
            return new ScheduleVo(source);
        }

        @Override
        public ScheduleVo[] newArray(int size) {
            return new ScheduleVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

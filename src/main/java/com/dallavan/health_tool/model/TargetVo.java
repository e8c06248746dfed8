/*
 * Holds a user's goals and limits, read by MeasureDetailVo.isException and shown in the weight
 * header: blood pressure upper and lower limits, sugar limits, a whole-number weight goal and a
 * step goal, plus height, ids and timestamps. It is passed as a Parcelable extra, and the Parcel
 * constructor reads the fifteen fields in exactly the order writeToParcel writes them.
 */
package com.dallavan.health_tool.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TargetVo implements Parcelable {
    public int sbp;
    public int weight;
    public long createdate;
    /**
     * isException compares sugar against minsugar below and against midsugar or maxsugar above,
     * depending on the time-of-day slot; only minsugar is a double.
     */
    public double minsugar;
    public int midsugar;
    public int uid;
    public int dbp;
    public int minsbp;
    public long updatedate;
    public int step;
    public int id;
    public int mindbp;
    public int maxsugar;
    public int height;
    /**
     * isException reads minsdp together with mindbp for the blood pressure lower check.
     */
    public int minsdp;

    public TargetVo() {
    }

    protected TargetVo(Parcel in) {
        sbp = in.readInt();
        weight = in.readInt();
        createdate = in.readLong();
        minsugar = in.readDouble();
        midsugar = in.readInt();
        uid = in.readInt();
        dbp = in.readInt();
        minsbp = in.readInt();
        updatedate = in.readLong();
        step = in.readInt();
        id = in.readInt();
        mindbp = in.readInt();
        maxsugar = in.readInt();
        height = in.readInt();
        minsdp = in.readInt();
    }

    public static final Creator<TargetVo> CREATOR = new Creator<TargetVo>() {
        @Override
        public TargetVo createFromParcel(Parcel in) {
            return new TargetVo(in);
        }

        @Override
        public TargetVo[] newArray(int size) {
            return new TargetVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sbp);
        dest.writeInt(weight);
        dest.writeLong(createdate);
        dest.writeDouble(minsugar);
        dest.writeInt(midsugar);
        dest.writeInt(uid);
        dest.writeInt(dbp);
        dest.writeInt(minsbp);
        dest.writeLong(updatedate);
        dest.writeInt(step);
        dest.writeInt(id);
        dest.writeInt(mindbp);
        dest.writeInt(maxsugar);
        dest.writeInt(height);
        dest.writeInt(minsdp);
    }
}

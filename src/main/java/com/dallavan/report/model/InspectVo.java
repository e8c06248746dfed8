/*
 * An inspection report: header strings plus InspectItemVo results, made Parcelable so the whole
 * report can be handed between screens. The Parcel constructor mirrors writeToParcel field by
 * field, and CREATOR is the entry point Android uses to rebuild the object.
 */
package com.dallavan.report.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 检验报告
 */
public class InspectVo implements Parcelable {
    public String inspectName;
    public String hospitalName;
    public String examTime;
    public String departmentName;
    public String inspectTime;
    public String doctorName;
    public String reporter;
    public List<InspectItemVo> inspectionItems;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.inspectName);
        dest.writeString(this.hospitalName);
        dest.writeString(this.examTime);
        dest.writeString(this.departmentName);
        dest.writeString(this.inspectTime);
        dest.writeString(this.doctorName);
        dest.writeString(this.reporter);
        // Nested items go through their own writeToParcel; a null list round-trips as null rather
        // than as an empty list.
        dest.writeTypedList(this.inspectionItems);
    }

    public InspectVo() {
    }

    protected InspectVo(Parcel in) {
        this.inspectName = in.readString();
        this.hospitalName = in.readString();
        this.examTime = in.readString();
        this.departmentName = in.readString();
        this.inspectTime = in.readString();
        this.doctorName = in.readString();
        this.reporter = in.readString();
        // Relies on InspectItemVo.CREATOR to decode each entry. Reading in any order other than
        // that of the writes would put every later field in the wrong place.
        this.inspectionItems = in.createTypedArrayList(InspectItemVo.CREATOR);
    }

    public static final Parcelable.Creator<InspectVo> CREATOR = new Parcelable.Creator<InspectVo>() {
        @Override
        public InspectVo createFromParcel(Parcel source) {
            return new InspectVo(source);
        }

        @Override
        public InspectVo[] newArray(int size) {
            return new InspectVo[size];
        }
    };
}

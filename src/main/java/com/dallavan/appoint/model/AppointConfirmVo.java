/*
 * Holds six string fields describing a confirmed appointment and carries them between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the fields in the
 * same order, and CREATOR rebuilds instances through that constructor.
 */
package com.dallavan.appoint.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AppointConfirmVo implements Parcelable {

    public String hisOrderNumber;
    public String serialNumber;
    public String clinicLocation;
    public String clinicDescription;
    public String outOrderNumber;
    public String recordStatus;

    public AppointConfirmVo() {
    }

    /**
     * The field order here must match the Parcel constructor exactly; reordering or adding a field
     * on only one side shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.hisOrderNumber);
        dest.writeString(this.serialNumber);
        dest.writeString(this.clinicLocation);
        dest.writeString(this.clinicDescription);
        dest.writeString(this.outOrderNumber);
        dest.writeString(this.recordStatus);
    }

    protected AppointConfirmVo(Parcel in) {
        this.hisOrderNumber = in.readString();
        this.serialNumber = in.readString();
        this.clinicLocation = in.readString();
        this.clinicDescription = in.readString();
        this.outOrderNumber = in.readString();
        this.recordStatus = in.readString();
    }

    public static final Creator<AppointConfirmVo> CREATOR = new Creator<AppointConfirmVo>() {
        @Override
        public AppointConfirmVo createFromParcel(Parcel source) {
            return new AppointConfirmVo(source);
        }

        @Override
        public AppointConfirmVo[] newArray(int size) {
            return new AppointConfirmVo[size];
        }
    };

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}

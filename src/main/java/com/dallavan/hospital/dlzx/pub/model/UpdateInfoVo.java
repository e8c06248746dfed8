/*
 * Describes an available app update, with text, a version number, an update type and a download
 * address, and passes it between components as a Parcelable.
 */
package com.dallavan.hospital.dlzx.pub.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateInfoVo implements Parcelable {
    public String des;
    public int appversion;
    public int type;
    public String appurl;

    /**
     * Only type 2 counts as forced. Any other value, including 0 from a default-constructed
     * object, returns false.
     */
    public boolean isForceUpdate() {
        return type == 2;
    }


    public UpdateInfoVo() {
    }

    /**
     * Order is des, appversion, type, appurl, the same as writeToParcel.
     */
    protected UpdateInfoVo(Parcel in) {
        this.des = in.readString();
        this.appversion = in.readInt();
        this.type = in.readInt();
        this.appurl = in.readString();
    }

    public static final Creator<UpdateInfoVo> CREATOR = new Creator<UpdateInfoVo>() {
        @Override
        public UpdateInfoVo createFromParcel(Parcel source) {
            return new UpdateInfoVo(source);
        }

        @Override
        public UpdateInfoVo[] newArray(int size) {
            return new UpdateInfoVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.des);
        dest.writeInt(this.appversion);
        dest.writeInt(this.type);
        dest.writeString(this.appurl);
    }
}

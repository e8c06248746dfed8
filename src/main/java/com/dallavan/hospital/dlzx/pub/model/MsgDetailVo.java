/*
 * Carries one message record across Android components as a Parcelable, and getIcon picks a
 * drawable from the message kind code. Fields go through the Parcel in one fixed order, kind
 * first, with createdate as a long.
 */
package com.dallavan.hospital.dlzx.pub.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.hospital.dlzx.pub.R;

public class MsgDetailVo implements Parcelable {
    public int kinds;//消息类型：1 系统、2 业务、10 公告、12 咨询、19 其他
    public String content;
    public long createdate;
    public int mrid;
    public int msgtype;
    public int status;
    public String uid;


    /**
     * Kinds 1, 2, 10, 12 and 19 each map to a drawable. Any other kind returns 0, which Android
     * never uses as a resource id, so the caller gets no usable image.
     */
    public int getIcon() {
        switch (kinds) {
            case 1:
                return R.drawable.app_msg_system;
            case 2:
                return R.drawable.app_msg_business;
            case 10:
                return R.drawable.app_msg_announce;
            case 12:
                return R.drawable.app_msg_consult;
            case 19:
                return R.drawable.app_msg_other;
        }
        return 0;
    }

    public MsgDetailVo() {
    }

    /**
     * Must mirror writeToParcel: kinds, content, createdate, mrid, msgtype, status, uid.
     */
    protected MsgDetailVo(Parcel in) {
        this.kinds = in.readInt();
        this.content = in.readString();
        this.createdate = in.readLong();
        this.mrid = in.readInt();
        this.msgtype = in.readInt();
        this.status = in.readInt();
        this.uid = in.readString();
    }

    public static final Creator<MsgDetailVo> CREATOR = new Creator<MsgDetailVo>() {
        @Override
        public MsgDetailVo createFromParcel(Parcel source) {
            return new MsgDetailVo(source);
        }

        @Override
        public MsgDetailVo[] newArray(int size) {
            return new MsgDetailVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.kinds);
        dest.writeString(this.content);
        dest.writeLong(this.createdate);
        dest.writeInt(this.mrid);
        dest.writeInt(this.msgtype);
        dest.writeInt(this.status);
        dest.writeString(this.uid);
    }
}

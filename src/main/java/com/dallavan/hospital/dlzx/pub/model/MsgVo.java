/*
 * Describes one message category with a count, content text and a date, and passes it between
 * Android components as a Parcelable. getName and getIcon both branch on kinds, so a new kind code
 * has to be added to both switches to get a label and an icon.
 */
package com.dallavan.hospital.dlzx.pub.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.hospital.dlzx.pub.R;

public class MsgVo implements Parcelable {
    public int count;
    public String content;
    public long date;
    public int kinds;//消息类型：1 系统、2 业务、10 公告、12 咨询、19 其他
    public String name;

    /**
     * Builds the label from kinds and ignores the name field; kind 10 gives "公告", and an unknown
     * kind gives an empty string rather than null.
     */
    public String getName() {
        switch (kinds) {
            case 1:
                return "系统消息";
            case 2:
                return "业务消息";
            case 10:
                return "公告";
            case 12:
                return "咨询";
            case 19:
                return "其他";
        }
        return "";
    }

    /**
     * Uses the same kind-to-drawable table as MsgDetailVo.getIcon, and unknown kinds return 0.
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

    public MsgVo() {
    }

    /**
     * Order matches writeToParcel: count, content, date, kinds, name.
     */
    protected MsgVo(Parcel in) {
        this.count = in.readInt();
        this.content = in.readString();
        this.date = in.readLong();
        this.kinds = in.readInt();
        this.name = in.readString();
    }

    public static final Creator<MsgVo> CREATOR = new Creator<MsgVo>() {
        @Override
        public MsgVo createFromParcel(Parcel source) {
            return new MsgVo(source);
        }

        @Override
        public MsgVo[] newArray(int size) {
            return new MsgVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeString(this.content);
        dest.writeLong(this.date);
        dest.writeInt(this.kinds);
        dest.writeString(this.name);
    }
}

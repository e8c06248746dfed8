/*
 * Holds one column record as public fields and flattens it into an Android Parcel and back, so it
 * can be passed in Intents or Bundles. writeToParcel and the Parcel constructor must handle the
 * nine fields in the same order, with matching int and String calls. CREATOR is what the platform
 * and InfoVo call to rebuild single instances and arrays.
 */
package com.dallavan.health_info.model;

import android.os.Parcel;
import android.os.Parcelable;

public class InfoColumnVo implements Parcelable {
    public int flag;
    public int iid;
    public String memo;
    public int pid;
    public int sort;
    public String title;
    public String idx;
    public String gbcode;
    public String cid;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.flag);
        dest.writeInt(this.iid);
        dest.writeString(this.memo);
        dest.writeInt(this.pid);
        dest.writeInt(this.sort);
        dest.writeString(this.title);
        dest.writeString(this.idx);
        dest.writeString(this.gbcode);
        dest.writeString(this.cid);
    }

    public InfoColumnVo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either side would
     * shift every later value.
     */
    protected InfoColumnVo(Parcel in) {
        this.flag = in.readInt();
        this.iid = in.readInt();
        this.memo = in.readString();
        this.pid = in.readInt();
        this.sort = in.readInt();
        this.title = in.readString();
        this.idx = in.readString();
        this.gbcode = in.readString();
        this.cid = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<InfoColumnVo> CREATOR = new Parcelable.Creator<InfoColumnVo>() {
        @Override
        public InfoColumnVo createFromParcel(Parcel source) {
            return new InfoColumnVo(source);
        }

        @Override
        public InfoColumnVo[] newArray(int size) {
            return new InfoColumnVo[size];
        }
    };
}

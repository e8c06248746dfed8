/*
 * Holds nine flat fields of one entry, made of ids, title, index, sort key, code, flag and memo,
 * and copies all of them into and out of a Parcel in one fixed order.
 */
package com.dallavan.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DictionaryVo implements Parcelable {

    public int iid;
    public String cid;
    public int pid;
    public String title;
    public String idx;
    public int sort;
    public String gbcode;
    public int flag;
    public String memo;


    public DictionaryVo() {
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are inside.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints and strings alternate here (int, string, int, string, string, int, string, int,
        // string); the constructor reads the same sequence, and a mismatch would read one type's
        // bytes as another.
        dest.writeInt(this.iid);
        dest.writeString(this.cid);
        dest.writeInt(this.pid);
        dest.writeString(this.title);
        dest.writeString(this.idx);
        dest.writeInt(this.sort);
        dest.writeString(this.gbcode);
        dest.writeInt(this.flag);
        dest.writeString(this.memo);
    }

    protected DictionaryVo(Parcel in) {
        this.iid = in.readInt();
        this.cid = in.readString();
        this.pid = in.readInt();
        this.title = in.readString();
        this.idx = in.readString();
        this.sort = in.readInt();
        this.gbcode = in.readString();
        this.flag = in.readInt();
        this.memo = in.readString();
    }

    /**
     * CREATOR is the name Android looks up to rebuild the object from a Parcel.
     */
    public static final Creator<DictionaryVo> CREATOR = new Creator<DictionaryVo>() {
        @Override
        public DictionaryVo createFromParcel(Parcel source) {
            return new DictionaryVo(source);
        }

        @Override
        public DictionaryVo[] newArray(int size) {
            return new DictionaryVo[size];
        }
    };
}

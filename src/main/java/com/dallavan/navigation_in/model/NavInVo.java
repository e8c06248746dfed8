/*
 * One building or floor entry for in-hospital navigation, passed between screens as a Parcelable.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them. Any new
 * field must therefore sit at the same position in both, or every later field is read wrongly.
 */
package com.dallavan.navigation_in.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 院内导航：楼栋或楼层（id 作为下一级的 parentId）
 */
public class NavInVo implements Parcelable {
    public int id;
    public int orgId;
    public String title;
    public String introduction;
    /** 地图图片的相对路径，可为空 */
    public String mapLocation;

    public NavInVo() {
    }

    protected NavInVo(Parcel in) {
        id = in.readInt();
        orgId = in.readInt();
        title = in.readString();
        introduction = in.readString();
        mapLocation = in.readString();
    }

    public static final Creator<NavInVo> CREATOR = new Creator<NavInVo>() {
        @Override
        public NavInVo createFromParcel(Parcel in) {
            return new NavInVo(in);
        }

        @Override
        public NavInVo[] newArray(int size) {
            return new NavInVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(orgId);
        dest.writeString(title);
        dest.writeString(introduction);
        dest.writeString(mapLocation);
    }
}

/*
 * Holds the values of one reading, parsed from the JSON in MeasureDetailVo.jsondata: blood
 * pressure and pulse, blood sugar with its time-of-day slot, weight and steps. The static lists
 * give display names for sugartype: index n of sugarList names sugartype n, while sugarListWithAll
 * puts a "全部" (all) entry first, so its indices are shifted by one. Parcelable fields are written
 * and read in the same order.
 */
package com.dallavan.health_tool.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;

import java.util.ArrayList;

public class MeasureDataVo implements Parcelable {
    public int sbp = 0;
    public int dbp = 0;
    public int bpm = 0;
    public double sugar;
    public double weight;
    public int step;
    public int sugartype;

    /**
     * Maps sugartype 0 to 7 to the same names as sugarList; get returns null for any other value.
     */
    public static ArrayMap<Integer, String> sugarMap = new ArrayMap<>();
    public static ArrayList<String> sugarList = new ArrayList<>();
    public static ArrayList<String> sugarListWithAll = new ArrayList<>();
    static {
        sugarList.add("凌晨");
        sugarList.add("早餐前");
        sugarList.add("早餐后");
        sugarList.add("午餐前");
        sugarList.add("午餐后");
        sugarList.add("晚餐前");
        sugarList.add("晚餐后");
        sugarList.add("睡前");

        sugarListWithAll.add("全部");
        sugarListWithAll.addAll(sugarList);

        sugarMap.put(0, sugarList.get(0));
        sugarMap.put(1, sugarList.get(1));
        sugarMap.put(2, sugarList.get(2));
        sugarMap.put(3, sugarList.get(3));
        sugarMap.put(4, sugarList.get(4));
        sugarMap.put(5, sugarList.get(5));
        sugarMap.put(6, sugarList.get(6));
        sugarMap.put(7, sugarList.get(7));
    }

    public MeasureDataVo() {
    }

    protected MeasureDataVo(Parcel in) {
        sbp = in.readInt();
        dbp = in.readInt();
        bpm = in.readInt();
        sugar = in.readDouble();
        weight = in.readDouble();
        step = in.readInt();
        sugartype = in.readInt();
    }

    public static final Creator<MeasureDataVo> CREATOR = new Creator<MeasureDataVo>() {
        @Override
        public MeasureDataVo createFromParcel(Parcel in) {
            return new MeasureDataVo(in);
        }

        @Override
        public MeasureDataVo[] newArray(int size) {
            return new MeasureDataVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sbp);
        dest.writeInt(dbp);
        dest.writeInt(bpm);
        dest.writeDouble(sugar);
        dest.writeDouble(weight);
        dest.writeInt(step);
        dest.writeInt(sugartype);
    }
}

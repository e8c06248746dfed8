/*
 * Holds one route's time, distance, end text and ordered step descriptions. It can be passed
 * between activities as a Parcelable. writeToParcel and the Parcel constructor use the same field
 * order, and CREATOR rebuilds instances from that data.
 */
package com.dallavan.navigation_out.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RouteStepVo implements Parcelable {
    public String time;
    public String distance;
    public String endtext;
    public ArrayList<String> steps = new ArrayList<>();

    public RouteStepVo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: time, distance, endtext, then
     * steps. Changing one order without the other would shift every value.
     */
    protected RouteStepVo(Parcel in) {
        time = in.readString();
        distance = in.readString();
        endtext = in.readString();
        steps = in.createStringArrayList();

    }

    public static final Creator<RouteStepVo> CREATOR = new Creator<RouteStepVo>() {
        @Override
        public RouteStepVo createFromParcel(Parcel in) {
            return new RouteStepVo(in);
        }

        @Override
        public RouteStepVo[] newArray(int size) {
            return new RouteStepVo[size];
        }
    };

    public String getTitle() {
        // For time "15min" and distance "2km" this returns "15min    2km"; a null field shows as
        // "null" through string concatenation.
        return time + "    " + distance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeString(distance);
        dest.writeString(endtext);
        dest.writeStringList(steps);
    }
}

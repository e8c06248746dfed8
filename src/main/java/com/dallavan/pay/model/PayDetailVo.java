/*
 * Header of a charge detail, with total cost, doctor, department, cost name and remark, plus its
 * list of PayDetailItemVo lines. All of it is carried through a Parcel, and the item list is
 * written last.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PayDetailVo implements Parcelable{
    public double totalCost;            //总金额
    public String doctorName;           //医生名称
    public String departmentName;      //部门名称
    public String costname;      //费用名称
    public String costRemark;
    /**
     * Starts null, unlike ParentToPayVo's list; a null list is written and read back as null,
     * while an empty one comes back as an empty ArrayList.
     */
    public List<PayDetailItemVo> detailsItems;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.totalCost);
        dest.writeString(this.doctorName);
        dest.writeString(this.departmentName);
        dest.writeString(this.costname);
        dest.writeString(this.costRemark);
        dest.writeTypedList(this.detailsItems);
    }

    public PayDetailVo() {
    }

    protected PayDetailVo(Parcel in) {
        this.totalCost = in.readDouble();
        this.doctorName = in.readString();
        this.departmentName = in.readString();
        this.costname = in.readString();
        this.costRemark = in.readString();
        // The item list is the last value in the Parcel, so any new field must be written after it
        // and read after this line, in the same order on both sides.
        this.detailsItems = in.createTypedArrayList(PayDetailItemVo.CREATOR);
    }

    public static final Parcelable.Creator<PayDetailVo> CREATOR = new Parcelable.Creator<PayDetailVo>() {
        @Override
        public PayDetailVo createFromParcel(Parcel source) {
            return new PayDetailVo(source);
        }

        @Override
        public PayDetailVo[] newArray(int size) {
            return new PayDetailVo[size];
        }
    };
}

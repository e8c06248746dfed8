/*
 * One line of a charge detail, with name, quantity, unit price, amount, unit, specification and a
 * dose count, written to and read from a Parcel field by field. Lists of these are nested inside
 * PayDetailVo.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayDetailItemVo implements Parcelable{
    public String costName;        //费用名称
    public double itemNumber;       //数量
    public double price;            //价格
    /**
     * Stored as given; nothing here checks it against itemNumber times price.
     */
    public double amount;           //金额
    public String unit;             //单位
    public String specifications;   //规格
    public int plasters;            //剂数

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.costName);
        dest.writeDouble(this.itemNumber);
        dest.writeDouble(this.price);
        dest.writeDouble(this.amount);
        dest.writeString(this.unit);
        dest.writeString(this.specifications);
        dest.writeInt(this.plasters);
    }

    public PayDetailItemVo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them: a string, three doubles, two
     * strings, then the int. Reordering either side shifts every later value.
     */
    protected PayDetailItemVo(Parcel in) {
        this.costName = in.readString();
        this.itemNumber = in.readDouble();
        this.price = in.readDouble();
        this.amount = in.readDouble();
        this.unit = in.readString();
        this.specifications = in.readString();
        this.plasters = in.readInt();
    }

    public static final Parcelable.Creator<PayDetailItemVo> CREATOR = new Parcelable.Creator<PayDetailItemVo>() {
        @Override
        public PayDetailItemVo createFromParcel(Parcel source) {
            return new PayDetailItemVo(source);
        }

        @Override
        public PayDetailItemVo[] newArray(int size) {
            return new PayDetailItemVo[size];
        }
    };
}

/*
 * Holds nine order and card fields, exports them as a JSONObject whose keys are spelled like the
 * fields, and moves them through a Parcel; toJson and the Parcel methods cover the same nine
 * fields.
 */
package com.dallavan.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PayBodyVo implements Parcelable {


    /**
     * CREATOR sits before the fields; its place in the class does not matter, only its name and
     * its public static final modifiers.
     */
    public static final Creator<PayBodyVo> CREATOR = new Creator<PayBodyVo>() {
        @Override
        public PayBodyVo createFromParcel(Parcel source) {
            return new PayBodyVo(source);
        }

        @Override
        public PayBodyVo[] newArray(int size) {
            return new PayBodyVo[size];
        }
    };

    public String hospitalCode;
    public String uid;
    public String fid;
    public int bustype;
    public String hisOrderNumber;
    public String invoiceNumber;
    public String identificationNumbers;
    /**
     * 就诊卡类型 ： 1居民健康卡 | 2就诊卡 | 3医保卡｜4院内诊疗卡｜5门诊卡 | 6诊疗卡
     */
    public String patientmedicalcardtype;
    /**
     * 就诊卡卡号
     */
    public String patientmedicalcardnumber;

    public PayBodyVo() {
    }

    public JSONObject toJson(){
        // Android's JSONObject.put removes the key when the value is null, so unset string fields
        // are absent from the JSON, while bustype, an int, always appears, as 0 if unset.
        JSONObject body = new JSONObject();
        try {
            body.put("hospitalCode", hospitalCode);
            body.put("uid", uid);
            body.put("fid", fid);
            body.put("bustype", bustype);
            body.put("hisOrderNumber", hisOrderNumber);
            body.put("invoiceNumber", invoiceNumber);
            body.put("identificationNumbers", identificationNumbers);
            body.put("patientmedicalcardtype", patientmedicalcardtype);
            body.put("patientmedicalcardnumber", patientmedicalcardnumber);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return body;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here (three strings, int bustype, five strings) must match the constructor below.
        dest.writeString(this.hospitalCode);
        dest.writeString(this.uid);
        dest.writeString(this.fid);
        dest.writeInt(this.bustype);
        dest.writeString(this.hisOrderNumber);
        dest.writeString(this.invoiceNumber);
        dest.writeString(this.identificationNumbers);
        dest.writeString(this.patientmedicalcardtype);
        dest.writeString(this.patientmedicalcardnumber);
    }

    protected PayBodyVo(Parcel in) {
        this.hospitalCode = in.readString();
        this.uid = in.readString();
        this.fid = in.readString();
        this.bustype = in.readInt();
        this.hisOrderNumber = in.readString();
        this.invoiceNumber = in.readString();
        this.identificationNumbers = in.readString();
        this.patientmedicalcardtype = in.readString();
        this.patientmedicalcardnumber = in.readString();
    }
}

/*
 * Describes a doctor (codes, name, resume, specialty, level, fee and an int type) and parcels it
 * between Android components. It also derives two display values: a photo URL and a labeled
 * resume. The photo URL starts from the base URL of the IAppService implementation looked up
 * through ARouter.
 */
package com.dallavan.appoint.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.arouter.IAppService;

public class DocVo implements Parcelable {

    public String departmentCode;
    public String doctorCode;
    public String doctorName;
    public String doctorResume;
    /**
     * 专业特长
     */
    public String doctorJob;
    public String doctorLevel;

    public double regFee;
    public int doctorType;

    /**
     * After the base URL it appends /static/docPhoto/, then doctorCode and doctorName joined with
     * no separator, then .jpg. For doctorCode A1 and doctorName B, the path ends in
     * /static/docPhoto/A1B.jpg. The service lookup runs on every call.
     */
    public String getDocHeadUrl() {
        return ARouter.getInstance().navigation(IAppService.class).getBaseUrl() + "/static/docPhoto/" + doctorCode + doctorName + ".jpg";
    }

    /**
     * A null or empty resume yields the 简介： prefix followed by 暂无; otherwise the prefix is
     * followed by the resume text.
     */
    public String getDocResume() {
        if (TextUtils.isEmpty(doctorResume)) {
            return "简介：暂无";
        }
        return "简介：" + doctorResume;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.departmentCode);
        dest.writeString(this.doctorCode);
        dest.writeString(this.doctorName);
        dest.writeString(this.doctorResume);
        dest.writeString(this.doctorJob);
        dest.writeString(this.doctorLevel);
        // regFee is the only double and doctorType the only int; the Parcel constructor reads them
        // in these same positions.
        dest.writeDouble(this.regFee);
        dest.writeInt(this.doctorType);
    }

    public DocVo() {
    }

    protected DocVo(Parcel in) {
        this.departmentCode = in.readString();
        this.doctorCode = in.readString();
        this.doctorName = in.readString();
        this.doctorResume = in.readString();
        this.doctorJob = in.readString();
        this.doctorLevel = in.readString();
        this.regFee = in.readDouble();
        this.doctorType = in.readInt();
    }

    public static final Creator<DocVo> CREATOR = new Creator<DocVo>() {
        @Override
        public DocVo createFromParcel(Parcel source) {
            return new DocVo(source);
        }

        @Override
        public DocVo[] newArray(int size) {
            return new DocVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Represents one stored reading: ids, monitor type, two timestamps, and the measured values kept
 * as a JSON string. jsondata() parses that string into a MeasureDataVo on every call; spanList and
 * isException both start from it, to build display text or to compare values with a TargetVo,
 * using the same type codes: 1 blood pressure, 2 sugar, 3 weight, 4 steps. compareTo orders
 * readings by adddate, which the weight chart relies on when it sorts its points.
 */
package com.dallavan.health_tool.model;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.DensityUtil;

import java.util.ArrayList;

public class MeasureDetailVo implements Parcelable, Comparable {
    public int uid;
    public int monitortype;
    /**
     * Raw JSON text of the values; read through jsondata().
     */
    public String jsondata;
    /**
     * The weight screen formats createdate as a date-time for its header and adddate as month-day
     * on the chart, both as epoch milliseconds.
     */
    public long createdate;
    public int id;
    public long adddate;

    /**
     * Result of isException: UP above an upper limit, DOWN below a lower limit, NOR otherwise. The
     * name matches java.lang.Exception, so inside this class the simple name refers to this enum.
     */
    public enum Exception {
        UP, DOWN, NOR
    }

    /**
     * Parses on each call, so callers reading several fields should keep the result; a null parse
     * result becomes a fresh MeasureDataVo with all values zero.
     */
    public MeasureDataVo jsondata() {
        MeasureDataVo measureDataVo = JSON.parseObject(jsondata, MeasureDataVo.class);
        return measureDataVo == null ? new MeasureDataVo() : measureDataVo;
    }

    // generate span list
    public ArrayList<SpannableStringBuilder> spanList(Context context, int type) {
        // Returns two styled texts for the given type, each a value in gray at 16dp followed by a
        // unit in light gray at 14dp; types other than 1 to 4 return null. For example type 1 with
        // sbp 120, dbp 80 and bpm 70 gives "120/80 mmHg" and "70 bpm", while types 3 and 4 leave
        // the first text empty.
        MeasureDataVo vo = jsondata();
        StringBuilder builder1 = new StringBuilder();
        StringBuilder builder2 = new StringBuilder();

        SpannableStringBuilder spannableString1 = new SpannableStringBuilder();
        SpannableStringBuilder spannableString2 = new SpannableStringBuilder();

        ArrayList<SpannableStringBuilder> list = new ArrayList<>();
        list.add(spannableString1);
        list.add(spannableString2);

        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.GRAY);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.LTGRAY);

        // Sizes are converted from dp to pixels because AbsoluteSizeSpan's one-argument
        // constructor takes pixels.
        AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(DensityUtil.dp2px(16f));
        AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(DensityUtil.dp2px(14f));

        switch (type) {
            case 1:// 血压
                generateSpan(spannableString1, colorSpan1, colorSpan2, sizeSpan1, sizeSpan2,
                        builder1.append(vo.sbp).append("/").append(vo.dbp).toString()," mmHg");
                generateSpan(spannableString2, colorSpan1, colorSpan2, sizeSpan1, sizeSpan2,
                        builder2.append(vo.bpm).toString(), " bpm");
                break;
            case 2:// 血糖
                // For sugar the first text is the slot name from sugarMap, e.g. sugartype 1 gives
                // "早餐前"; a sugartype outside 0 to 7 appends "null".
                generateSpan(spannableString1, colorSpan1, colorSpan2, sizeSpan1, sizeSpan2, builder1.append(MeasureDataVo.sugarMap.get(vo.sugartype)).toString(),
                        "");
                generateSpan(spannableString2, colorSpan1, colorSpan2, sizeSpan1, sizeSpan2, builder2.append(vo.sugar).toString(), " mmol/L");
                break;
            case 3:// 体重
                generateSpan(spannableString1, colorSpan1, colorSpan2, sizeSpan1, sizeSpan2, "", "");
                // weight is a double, so 65 shows as "65.0 kg".
                generateSpan(spannableString2, colorSpan1, colorSpan2, sizeSpan1, sizeSpan2, builder2.append(vo.weight).toString(), " kg");
                break;
            case 4:// 计步
                generateSpan(spannableString1, colorSpan1, colorSpan2, sizeSpan1, sizeSpan2, "", "");
                generateSpan(spannableString2, colorSpan1, colorSpan2, sizeSpan1, sizeSpan2,builder2.append(vo.step).toString(), " 步");
                break;
            default:
                return null;
        }
        return list;
    }

    /**
     * Appends text1 then text2, putting the first color and size spans on text1's range and the
     * second pair on text2's range; for "120/80" and " mmHg" that is 0 to 6 and 6 to 11.
     */
    private void generateSpan(SpannableStringBuilder spannableString, ForegroundColorSpan colorSpan1, ForegroundColorSpan colorSpan2,
                              AbsoluteSizeSpan sizeSpan1, AbsoluteSizeSpan sizeSpan2, String text1, String text2) {
        spannableString.append(text1);
        spannableString.setSpan(colorSpan1, 0, text1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(sizeSpan1, 0, text1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.append(text2);
        spannableString.setSpan(colorSpan2, text1.length(), text1.length()+text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(sizeSpan2, text1.length(), text1.length()+text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // 判断是否异常
    public Exception isException(int type, TargetVo targetVo) {
        // Starts at NOR and changes only when a limit is crossed; an unknown type returns NOR. For
        // blood pressure the upper check runs first, so a reading above one upper limit is UP even
        // if its other value is below a lower limit.
        Exception exception = Exception.NOR;
        MeasureDataVo measureDataVo = jsondata();
        switch (type) {
            case 1://血压
                if (measureDataVo.sbp > targetVo.sbp || measureDataVo.dbp > targetVo.dbp) {
                    exception = Exception.UP;
                } else if (measureDataVo.sbp < targetVo.minsdp || measureDataVo.dbp < targetVo.mindbp) {
                    exception = Exception.DOWN;
                }
                break;
            case 2://血糖
                // Slots 0 and 7 and the odd slots 1, 3 and 5 use midsugar as the upper limit,
                // slots 2, 4 and 6 use maxsugar; e.g. sugartype 3 with sugar 7.5 and midsugar 7
                // gives UP.
                double max = measureDataVo.sugartype == 0 || measureDataVo.sugartype == 7 || (measureDataVo.sugartype % 2) == 1 ? targetVo.midsugar : targetVo.maxsugar;
                if (measureDataVo.sugar > max) {
                    exception = Exception.UP;
                } else if (measureDataVo.sugar < targetVo.minsugar) {
                    exception = Exception.DOWN;
                }
                break;
            case 3://体重
                // Weight has only an upper check and steps only a lower check.
                if (measureDataVo.weight > targetVo.weight)
                    exception = Exception.UP;
                break;
            case 4://计步
                if (measureDataVo.step < targetVo.step)
                    exception = Exception.DOWN;
                break;
        }
        return exception;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // The unchecked cast throws ClassCastException for any other type; Long.compare avoids the
        // overflow that subtracting two longs could give.
        MeasureDetailVo measureDetailVo = (MeasureDetailVo) o;
        return Long.compare(this.adddate, measureDetailVo.adddate);
    }

    public MeasureDetailVo() {
    }

    /**
     * Field order here must match writeToParcel.
     */
    protected MeasureDetailVo(Parcel in) {
        uid = in.readInt();
        monitortype = in.readInt();
        jsondata = in.readString();
        createdate = in.readLong();
        id = in.readInt();
        adddate = in.readLong();
    }

    public static final Creator<MeasureDetailVo> CREATOR = new Creator<MeasureDetailVo>() {
        @Override
        public MeasureDetailVo createFromParcel(Parcel in) {
            return new MeasureDetailVo(in);
        }

        @Override
        public MeasureDetailVo[] newArray(int size) {
            return new MeasureDetailVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeInt(monitortype);
        dest.writeString(jsondata);
        dest.writeLong(createdate);
        dest.writeInt(id);
        dest.writeLong(adddate);
    }
}

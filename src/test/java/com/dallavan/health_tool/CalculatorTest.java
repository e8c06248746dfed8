/*
 * Runs each health calculator through its form: form() opens FillDataActivity the way a
 * home-screen row does, and the tests type into it, submit, and open the result activity from the
 * intent the submit started. Refused input (an empty weight, today's date, a missing sex) must
 * show a toast and start nothing. Accepted input is checked against the exact strings the result
 * screens show. pickSex chooses a sex from the list dialog that a form row opens.
 */
package com.dallavan.health_tool;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.dallavan.health_tool.activity.CalculateBornActivity;
import com.dallavan.health_tool.activity.CalculateInsulinActivity;
import com.dallavan.health_tool.activity.CalculatePhysiqueActivity;
import com.dallavan.health_tool.activity.FillDataActivity;
import com.dallavan.health_tool.activity.HealthToolHomeActivity;
import com.dallavan.health_tool.activity.YbbActivity;
import com.dallavan.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CalculatorTest extends AppTestBase {

    /** the form screen as the home screen's row opens it */
    private static FillDataActivity form(int row) {
        // The home screen opens with no intent. The clicked row decides which calculator the form
        // shows, and the form is then opened from the intent that click started.
        HealthToolHomeActivity home = open(HealthToolHomeActivity.class, null);
        home.findViewById(row).performClick();
        return open(FillDataActivity.class, nextIntent(FillDataActivity.class));
    }

    private static void pickSex(FillDataActivity form, int row, int index) {
        form.findViewById(row).performClick();
        // The sex row opens an AlertDialog list, and clickOnItem picks by position: index 0 shows
        // 男, and index 1 is the woman's choice used in the waist test.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
    }

    @Test
    public void insulinDoseAfterTheEmptyWeightIsRefused() {
        FillDataActivity form = form(R.id.layout_01);
        assertEquals("胰岛素计算", text(form, R.id.title_tv));
        type(form, R.id.kfxt_edt_01, "10.6");
        form.findViewById(R.id.submit_tv).performClick();
        assertEquals("请输入体重", toast());
        // No activity may start after the refusal, so the next started activity is null.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        type(form, R.id.tz_edt_01, "60");
        form.findViewById(R.id.submit_tv).performClick();
        CalculateInsulinActivity result = open(CalculateInsulinActivity.class, nextIntent(CalculateInsulinActivity.class));
        // Results are compared as displayed text, so the one-decimal dose and the "kg" suffix are
        // part of what is checked.
        assertEquals("16.2", text(result, R.id.value_tv));
        assertEquals("60kg", text(result, R.id.weight_tv));
    }

    @Test
    public void dueDateRefusesTodayThenCountsFromAPastDay() {
        FillDataActivity form = form(R.id.layout_02);
        // The calendar is truncated to midnight of today. It then serves both as the date to pick
        // and, through todayStart, as the base for the day count.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long todayStart = c.getTimeInMillis();
        form.findViewById(R.id.layout_02).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Today itself must be refused, so the picker is set to the current date and confirmed
        // with its positive button.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("无法选择今天及以后的日期", toast());
        // The date field stays empty after the refusal.
        assertEquals("", text(form, R.id.date_tv_02));

        // A day 100 days back is in the past yet recent enough that the computed due date still
        // lies ahead.
        c.add(Calendar.DAY_OF_MONTH, -100);
        form.findViewById(R.id.layout_02).performClick();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the posted date-set handling run before date_tv_02 is read.
        shadowOf(Looper.getMainLooper()).idle();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        assertEquals(f.format(c.getTime()), text(form, R.id.date_tv_02));

        form.findViewById(R.id.submit_tv).performClick();
        CalculateBornActivity result = open(CalculateBornActivity.class, nextIntent(CalculateBornActivity.class));
        // The expected due date is the picked day plus nine months, then plus seven days, applied
        // in that order on the calendar.
        c.add(Calendar.MONTH, 9);
        c.add(Calendar.DAY_OF_MONTH, 7);
        assertEquals(f.format(c.getTime()), text(result, R.id.date_tv));
        // whole days from the start of today, whatever the hour
        int left = (int) ((c.getTimeInMillis() - todayStart) / 86400000L);
        assertEquals(left + "天", text(result, R.id.days_tv));
    }

    @Test
    public void bmiWithTheSexFromThePicker() {
        FillDataActivity form = form(R.id.layout_03);
        type(form, R.id.tz_edt_03, "70");
        type(form, R.id.sg_edt_03, "175");
        form.findViewById(R.id.submit_tv).performClick();
        assertEquals("请选择性别", toast());

        pickSex(form, R.id.sex_layout_03, 0);
        assertEquals("男", text(form, R.id.sex_tv_03));
        form.findViewById(R.id.submit_tv).performClick();
        CalculatePhysiqueActivity result = open(CalculatePhysiqueActivity.class, nextIntent(CalculatePhysiqueActivity.class));
        // 70 / 1.75² = 22.86, shown with one decimal as 22.9, and this falls in the normal band.
        assertEquals("22.9", text(result, R.id.value_tv));
        assertEquals("72.5", text(result, R.id.standard_tv));
        assertEquals("正常", text(result, R.id.state_tv));
        assertEquals(result.getString(R.string.body_suggest_normal), text(result, R.id.suggest_tv));
    }

    @Test
    public void waistArmRatioOfAWoman() {
        FillDataActivity form = form(R.id.layout_04);
        pickSex(form, R.id.sex_layout_04, 1);
        type(form, R.id.yw_edt_04, "90");
        type(form, R.id.bw_edt_04, "100");
        form.findViewById(R.id.submit_tv).performClick();
        YbbActivity result = open(YbbActivity.class, nextIntent(YbbActivity.class));
        // 90 / 100 = 0.9 is shown as 0.9 and classed apple-shaped. Because index 1 was picked, the
        // image is the female apple drawable.
        assertEquals("0.9", text(result, R.id.scale_tv));
        assertEquals("苹果型", text(result, R.id.body_type_tv));
        assertEquals(R.drawable.healthtools_female_apple,
                shadowOf(((ImageView) result.findViewById(R.id.body_iv)).getDrawable()).getCreatedFromResId());
        assertEquals(result.getString(R.string.waist_suggest_apple), text(result, R.id.suggest_tv));

        // 84/100 is above the woman's 0.8 though it shows as 0.8
        form = form(R.id.layout_04);
        pickSex(form, R.id.sex_layout_04, 1);
        type(form, R.id.yw_edt_04, "84");
        type(form, R.id.bw_edt_04, "100");
        form.findViewById(R.id.submit_tv).performClick();
        result = open(YbbActivity.class, nextIntent(YbbActivity.class));
        assertEquals("0.8", text(result, R.id.scale_tv));
        assertEquals("苹果型", text(result, R.id.body_type_tv));
    }
}

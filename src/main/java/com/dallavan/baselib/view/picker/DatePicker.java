/*
 * Shows a platform date dialog preset from a Calendar, which setSelectedDate fills and which
 * defaults to now. The picked day is reported as a Date through the listener. Title, title
 * visibility and cancelability are read only when show runs, so set them first.
 */
package com.dallavan.baselib.view.picker;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择框
 */
public class DatePicker {
    public enum Mode { YEAR_MONTH_DAY }

    private final Context context;
    /**
     * This also keeps the last picked date, so a later show opens on it. set(year, month, day)
     * leaves its time of day as it was.
     */
    private final Calendar calendar = Calendar.getInstance();
    private String title;
    private boolean titleVisible = true;
    private boolean cancelable = true;
    private OnDateSelectedListener listener;

    public DatePicker(Context context, Mode mode) {
        this.context = context;
    }

    public void setSelectedDate(Date date) {
        // Null leaves the current date unchanged.
        if (date != null) {
            calendar.setTime(date);
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleVisible(boolean visible) {
        titleVisible = visible;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** kept for the callers' settings */
    public void setCyclic(boolean cyclic) {
    }

    public void show() {
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, day) -> {
            // The month is 0-based in both the dialog callback and Calendar, so it passes straight
            // through.
            calendar.set(year, month, day);
            if (listener != null) {
                listener.onDateSelected(calendar.getTime());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (titleVisible) {
            dialog.setTitle(title);
        }
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }
}

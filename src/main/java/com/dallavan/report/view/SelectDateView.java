/*
 * A horizontal bar holding a start date and an end date. Each date text opens a picker seeded with
 * what it shows and writes the choice back as yyyy-MM-dd. The search button passes both texts, as
 * shown, to the listener. The texts are the only store of the range, so whatever they display is
 * what gets searched.
 */
package com.dallavan.report.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.baselib.util.DateUtils;
import com.dallavan.baselib.view.picker.DatePicker;
import com.dallavan.report.R;

/**
 * 报告查询的日期段：开始、结束日期（yyyy-MM-dd）各点开一个日期框，“查询”把两者交给监听。
 * Starts on the range the report lists load first: the month ending today.
 */
public class SelectDateView extends LinearLayout {
    private TextView startTv;
    private TextView endTv;
    private OnSearchReportListener listener;

    /**
     * This two-argument constructor is the one used when the view is inflated from a layout file.
     */
    public SelectDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflates the children into this view itself, so the findViewById lookups below find
        // them.
        LayoutInflater.from(context).inflate(R.layout.report_view_select_date, this);
        startTv = findViewById(R.id.start_date_tv);
        endTv = findViewById(R.id.end_date_tv);
        endTv.setText(DateUtils.getToday());
        startTv.setText(DateUtils.getBeginDate(DateUtils.getToday()));
        startTv.setOnClickListener(v -> pickDate(startTv, "开始日期"));
        endTv.setOnClickListener(v -> pickDate(endTv, "结束日期"));
        findViewById(R.id.search_tv).setOnClickListener(v -> {
            // Without a listener, the search button does nothing.
            if (listener != null) {
                listener.onSearch(startTv.getText().toString(), endTv.getText().toString());
            }
        });
    }

    private void pickDate(TextView dateTv, String title) {
        DatePicker picker = new DatePicker(getContext(), DatePicker.Mode.YEAR_MONTH_DAY);
        picker.setTitle(title);
        // Parses the shown text so the picker opens on the current value. This relies on the text
        // always being in yyyy-MM-dd, which the write below keeps.
        picker.setSelectedDate(DateUtils.parse("yyyy-MM-dd", dateTv.getText().toString()));
        // Written back in the same pattern that parse reads, so the next open can parse it again.
        picker.setOnDateSelectedListener(date -> dateTv.setText(DateUtils.format(date, "yyyy-MM-dd")));
        picker.show();
    }

    public void setOnSearchReportListener(OnSearchReportListener listener) {
        this.listener = listener;
    }

    public interface OnSearchReportListener {
        void onSearch(String startDate, String endDate);
    }
}

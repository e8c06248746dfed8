/*
 * Shows a due date computed from a start date passed in through the route, plus the days left and
 * a progress ring. onCreate injects dateStr before calculateDueDate runs. That method parses the
 * date, adds nine months and seven days, prints the result, and derives the remaining days and the
 * percentage from whole-day differences.
 */
package com.dallavan.health_tool.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.util.DateUtils;
import com.dallavan.health_tool.R;
import com.dallavan.health_tool.view.RoundProgressBar;

import java.util.Calendar;
import java.util.Date;

@Route(path = "/health_tool/CalculateBornActivity")
public class CalculateBornActivity extends BaseActivity {

    @Autowired
    public String dateStr;                          //日期字符串

    private TextView dateTv;                        //预产期日期
    private TextView daysTv;                        //距离预产期天数
    private RoundProgressBar progressBar;           //进度条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_tool_activity_calculate_born);
        ARouter.getInstance().inject(this);

        initViews();
        calculateDueDate();
    }

    private void initViews() {
        initToolbar("预产期计算");

        dateTv = findViewById(R.id.date_tv);
        daysTv = findViewById(R.id.days_tv);
        progressBar = findViewById(R.id.progress_bar);
    }

    @SuppressLint("SetTextI18n")
    private void calculateDueDate() {
        // Today's start, as the due date has no time of day: the day before it counts 1 day.
        Date today = DateUtils.parse("yyyy-MM-dd", DateUtils.getToday());

        // 预产期 = 所选日期 + 9个月 + 7天
        Calendar startCal = Calendar.getInstance();
        // startCal and endCal are parsed separately, so adding to endCal leaves startDate
        // untouched.
        startCal.setTime(DateUtils.parse("yyyy-MM-dd", dateStr));
        Date startDate = startCal.getTime();
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(DateUtils.parse("yyyy-MM-dd", dateStr));
        // Months are added before days, so a start on the 31st first lands on the last day of a
        // shorter month and then moves seven days on.
        endCal.add(Calendar.MONTH, 9);
        endCal.add(Calendar.DAY_OF_MONTH, 7);
        Date endDate = endCal.getTime();
        
        dateTv.setText(DateUtils.DATE_FORMAT.format(endDate));

        // total counts from start to due date, daysLeft from today to due date. Progress = 100 −
        // daysLeft/total·100, e.g. total 280, daysLeft 70 → 75.
        int total = daysBetween(startDate, endDate);
        int daysLeft = daysBetween(today, endCal.getTime());
        // Only a positive count shows a percentage; a due date today or in the past shows 0 days
        // and a full bar.
        if (daysLeft > 0) {
            daysTv.setText(daysLeft + "天");

            int passedPercent = 100 - (int) (daysLeft / (float) total * 100);
            // When daysLeft is at least total, the percentage is zero or below and the bar is left
            // unchanged.
            if (passedPercent > 0) {
                progressBar.setProgress(passedPercent);
            }
        } else {
            daysTv.setText("0天");
            progressBar.setProgress(100);
        }
    }

    /**
     * Truncates the millisecond difference to whole days, so 36 hours counts as 1; a date2 earlier
     * than date1 gives zero or a negative count.
     */
    private int daysBetween(Date date1, Date date2) {
        long diff = date2.getTime() - date1.getTime();
        return (int) (diff / (1000 * 60 * 60 * 24));
    }
}

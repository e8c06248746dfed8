/*
 * Shows one user's weight readings for the monitor type passed in the fragment arguments: a header
 * with the latest reading and the goal, and a line chart over a 7, 30 or 365 day window. On
 * activity creation it binds views, configures the chart and fetches a CommonVo from the server;
 * the success callback stores it in commonVo, refreshes the header and draws a list. The range
 * buttons and the goal handler read that stored object and do nothing while it is null. A
 * saved-record event reloads instead, and dayRange keeps the selected window so the reload redraws
 * the same span.
 */
package com.dallavan.health_tool.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.fragment.BaseFragment;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.health_tool.R;
import com.dallavan.health_tool.event.RecordSavedEvent;
import com.dallavan.health_tool.event.TargetHolder;
import com.dallavan.health_tool.model.CommonVo;
import com.dallavan.health_tool.model.MeasureDetailVo;
import com.dallavan.health_tool.view.WeightView;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeightFragment extends BaseFragment {
    private ImageView setGoalImageView;
    private TextView goalTextView;
    private TextView dateTextView;
    private RadioButton day7Button;
    private RadioButton day30Button;
    private RadioButton day365Button;
    private WeightView weightView;
    private LineChart lineChart;

    /**
     * Month-day labels for the chart's x axis, shared by all three ranges, so the 365-day chart
     * shows no year either.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());

    /**
     * Read from the "monitorType" argument in onCreate; stays 0 when no arguments were passed, and
     * is sent as the monitortype request parameter.
     */
    private int monitorType;
    /**
     * Created on the first load and reused for later reloads, so onDestroy cancels the same
     * instance.
     */
    private HttpRequest request;
    /**
     * Last parsed server response; null until a load succeeds, and each click handler and the goal
     * event check it first.
     */
    private CommonVo commonVo;
    /**
     * Selected window in days; only 7, 30 and 365 are ever assigned, matching the cases loadData
     * handles when refreshing.
     */
    private int dayRange = 7;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pairs with the unregister in onDestroy; both event handlers at the end of the class
        // depend on it.
        EventBus.getDefault().register(this);

        if (getArguments() != null) {
            monitorType = getArguments().getInt("monitorType");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root params are not taken from container;
        // rootView is then used by the findViewById calls in initViews.
        rootView = LayoutInflater.from(context).inflate(R.layout.health_tool_fragment_weight, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views must be bound and listeners set before loadData, since the success callback writes
        // to these views.
        initViews();
        setListeners();

        // false makes the first successful load draw the 7-day list.
        loadData(false);
    }

    private void initViews() {
        dateTextView = rootView.findViewById(R.id.date_tv);
        goalTextView = rootView.findViewById(R.id.goal_tv);
        setGoalImageView = rootView.findViewById(R.id.set_goal_iv);
        day7Button = rootView.findViewById(R.id.btn_7);
        day30Button = rootView.findViewById(R.id.btn_30);
        day365Button = rootView.findViewById(R.id.btn_365);
        weightView = rootView.findViewById(R.id.weight_view);
        lineChart = rootView.findViewById(R.id.line_chart);

        SegmentedGroup segmented = rootView.findViewById(R.id.segmented);
        // Tints the segmented control with the app's main color resource.
        segmented.setTintColor(ContextCompat.getColor(context, R.color.main));

        initChart();
    }

    private void initChart() {
        lineChart.setDrawUnitsInChart(true);
        // Lets the y axis start near the smallest weight rather than at 0, so small changes stay
        // visible.
        lineChart.setStartAtZero(false);
        lineChart.setDrawYValues(true);
        lineChart.setDrawBorder(true);
        // Draws the border only on the left and bottom edges.
        lineChart.setBorderPositions(new BarLineChartBase.BorderPosition[]{BarLineChartBase.BorderPosition.LEFT, BarLineChartBase.BorderPosition.BOTTOM});

        XLabels xLabels = lineChart.getXLabels();
        xLabels.setCenterXLabelText(false);
        xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);

        lineChart.setDescription("");    // 数据描述
        lineChart.setNoDataTextDescription("无数据，请添加");

        lineChart.setHighlightEnabled(true);        // 可点击高亮
        lineChart.setTouchEnabled(true);          // 可操作事件

        lineChart.setDragEnabled(true);            // 可拖曳
        lineChart.setScaleEnabled(true);          // 可缩放
        lineChart.setPinchZoom(true);           // 是否可拉伸缩放
        // Turns off the highlight indicator lines while tap highlighting stays enabled.
        lineChart.setHighlightIndicatorEnabled(false);
        // 动画
        lineChart.animateX(2000);
    }

    private void setListeners() {
        setGoalImageView.setOnClickListener(v -> {
            // Opens goal editing only when a target came back with the data; the TargetVo is
            // passed as the "targetVo" parcelable extra.
            if (commonVo != null && commonVo.mytarget != null) {
                ARouter.getInstance().build("/health_tool/SetGoalActivity")
                        .withParcelable("targetVo", commonVo.mytarget)
                        .navigation();
            }
        });

        // Each range button sets dayRange before drawing, so a refresh after a saved record keeps
        // this range; clicks before the first load are ignored.
        day7Button.setOnClickListener(v -> {
            if (commonVo != null) {
                dayRange = 7;
                drawChart(commonVo.day_7, dateFormat);
            }
        });

        day30Button.setOnClickListener(v -> {
            if (commonVo != null) {
                dayRange = 30;
                drawChart(commonVo.day_30, dateFormat);
            }
        });

        day365Button.setOnClickListener(v -> {
            if (commonVo != null) {
                dayRange = 365;
                drawChart(commonVo.day_365, dateFormat);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void updateHeader() {
        // With no latest reading the gauge is reset to 0 and the date text keeps its current
        // content.
        if (commonVo.last != null) {
            MeasureDetailVo measureDetailVo = commonVo.last;

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            // createdate is formatted as epoch milliseconds to year-month-day hour:minute; the
            // chart uses adddate instead.
            dateTextView.setText(format.format(new Date(measureDetailVo.createdate)));

            // jsondata() parses the reading's JSON on each call and yields weight 0 when parsing
            // returns null.
            weightView.setValue((float) measureDetailVo.jsondata().weight);
        } else {
            weightView.setValue(0);
        }

        // 目标
        if (commonVo.mytarget != null) {
            // Without a target the goal text is left unchanged; weight is an int, so a goal of 65
            // shows as "我的目标 65 kg".
            goalTextView.setText("我的目标 " + String.valueOf(commonVo.mytarget.weight) + " kg");
        }
    }

    /**
     * Draws the given readings in date order as one line, with x labels from format applied to
     * adddate and each y entry holding a weight at the reading's index. A null or empty list only
     * clears the chart.
     */
    private void drawChart(List<MeasureDetailVo> detailVos, SimpleDateFormat format) {
        if (detailVos == null || detailVos.size() == 0) {
            lineChart.clear();
            return;
        }

        // 升序
        Collections.sort(detailVos);

        lineChart.clear();

        ArrayList<String> xVals = new ArrayList<>();    // 日期
        ArrayList<Entry> yVals = new ArrayList<>();     // 每天体重值

        // After the in-place sort by adddate (MeasureDetailVo.compareTo), index i is both the x
        // position and the label position, e.g. three readings get x indices 0, 1, 2 with labels
        // in date order; the sort also reorders the list held in commonVo.
        for (int i = 0; i < detailVos.size(); i++) {
            MeasureDetailVo measureDetailVo = detailVos.get(i);

            xVals.add(format.format(new Date(measureDetailVo.adddate)));

            // Entry takes the value first and the x index second.
            yVals.add(new Entry((float)measureDetailVo.jsondata().weight, i));
        }

        // 点和线的属性
        LineDataSet dataSet = new LineDataSet(yVals, "体重");

        dataSet.setColor(Color.parseColor("#fbc764"));
        dataSet.setCircleColor(Color.parseColor("#fbc764"));

        dataSet.setLineWidth(1.0f);
        dataSet.setCircleSize(2.0f);
        dataSet.setFillAlpha(65);
        dataSet.setFillColor(Color.BLACK);

        // 集合类提供线
        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        // LineData pairs labels with entries by index, so xVals and yVals are built with the same
        // length.
        LineData lineData = new LineData(xVals, dataSets);
        lineChart.setData(lineData);

        // 动画
        lineChart.animateX(2000);

        // Requests a redraw with the new data.
        lineChart.invalidate();
    }

    /**
     * Fetches the curve data for the logged-in user and monitor type, showing a loading indicator
     * until the finish listener hides it. refreshOnly false draws the 7-day list; true redraws the
     * list matching dayRange, and a dayRange outside 7, 30 and 365 draws nothing.
     */
    private void loadData(boolean refreshOnly) {
        showLoading();

        if (request == null) {
            // Reused across calls so onDestroy can hand the latest request to RequestUtil.cancel.
            request = new HttpRequest();
        }

        request.setUrl("auth/healthmonitor/curve")
                .addParam("monitortype", String.valueOf(monitorType))
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((msg, body, extra) -> {
                    // Replaces the stored object, so later range clicks draw from the new lists; a
                    // null parse result leaves commonVo null and shows the "数据为空" toast.
                    commonVo = JSON.parseObject(body, CommonVo.class);
                    if (commonVo != null) {
                        updateHeader();

                        if (!refreshOnly) {
                            drawChart(commonVo.day_7, dateFormat);
                        } else {
                            switch (dayRange) {
                                case 7:
                                    drawChart(commonVo.day_7, dateFormat);
                                    break;
                                case 30:
                                    drawChart(commonVo.day_30, dateFormat);
                                    break;
                                case 365:
                                    drawChart(commonVo.day_365, dateFormat);
                                    break;
                            }
                        }
                    } else {
                        ToastUtil.show("数据为空");
                    }
                })
                .setErrorListener((code, message) -> {
                    // Shows the message passed to the error listener as given.
                    ToastUtil.show(message);
                })
                .setFinishListener(this::hideLoading)
                .execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the register in onCreate.
        EventBus.getDefault().unregister(this);

        // Passes the request to RequestUtil.cancel; it is still null if loadData never ran.
        RequestUtil.cancel(request);
    }

    /**
     * Runs on the main thread, swaps the new goal into the stored response and rewrites the header
     * without a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateTargetSuccessEvent(TargetHolder targetHolder) {
        // Before a load has returned there is no header to refresh.
        if (commonVo != null) {
            commonVo.mytarget = targetHolder.target;
            updateHeader();
        }
    }

    /**
     * A saved record triggers a full reload in refresh mode, keeping the selected range.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddRecordsSuccessEvent(RecordSavedEvent recordSavedEvent) {
        loadData(true);
    }
}

/*
 * Shows a monitoring type's latest reading, the user's goal, and a line chart of readings over 1,
 * 7, 14 or 30 days, all from one response of the curve endpoint parsed into CommonVo. The fragment
 * registers on the EventBus in onCreate and unregisters in onDestroy. A TargetHolder event swaps
 * in a saved goal without a network call, while a RecordSavedEvent reloads the response and
 * redraws the range last chosen. The goal icon opens SetGoalActivity with the current goal, and
 * saving there posts the TargetHolder that comes back here. Views are bound in onActivityCreated
 * before the first load, since every display method writes to them.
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
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.fragment.BaseFragment;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.UserStore;
import com.dallavan.health_tool.R;
import com.dallavan.health_tool.event.RecordSavedEvent;
import com.dallavan.health_tool.event.TargetHolder;
import com.dallavan.health_tool.model.CommonVo;
import com.dallavan.health_tool.model.MeasureDetailVo;
import com.dallavan.health_tool.view.ArcView;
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

/**
 * 血压
 */
public class BloodPressureFragment extends BaseFragment {
    /**
     * Read from the "monitorType" argument. It stays 0 when no arguments are given, and it is sent
     * as the monitortype request parameter.
     */
    private int monitorType;                                    //监测类型

    /**
     * The last parsed response. It is null until a load succeeds, so the range buttons and the
     * goal icon do nothing while it is null.
     */
    private CommonVo data;
    private TextView dateTv;
    private ImageView setGoalIv;
    private TextView ssyTv;
    private TextView szyTv;
    private RadioButton btn1, btn7, btn14, btn30;
    private ArcView arcView;
    private LineChart lineChart;

    private HttpRequest requestClient;
    /**
     * The one-day range labels points by hour and minute, and the longer ranges use dateFormat's
     * month-day labels.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
    /**
     * The range last picked by a button, starting at 1. A refresh redraws this range. Only 1, 7,
     * 14 and 30 are ever assigned.
     */
    private int dayRange = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            monitorType = getArguments().getInt("monitorType");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(context).inflate(R.layout.health_tool_fragment_blood_pressure, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        bindListeners();
        // The first load passes false, so it always draws the one-day list.
        loadData(false);
    }

    private void bindViews() {
        dateTv = rootView.findViewById(R.id.date_tv);
        setGoalIv = rootView.findViewById(R.id.set_goal_iv);
        ssyTv = rootView.findViewById(R.id.ssy_tv);
        szyTv = rootView.findViewById(R.id.szy_tv);
        btn1 = rootView.findViewById(R.id.btn_1);
        btn7 = rootView.findViewById(R.id.btn_7);
        btn14 = rootView.findViewById(R.id.btn_14);
        btn30 = rootView.findViewById(R.id.btn_30);
        arcView = rootView.findViewById(R.id.arc_view);
        lineChart = rootView.findViewById(R.id.line_chart);

        SegmentedGroup segmented = rootView.findViewById(R.id.segmented);
        segmented.setTintColor(ContextCompat.getColor(context, R.color.main));

        setupChart();
    }

    private void setupChart() {
        // Configures the chart once; showChart later only replaces its data. Only the left and
        // bottom borders are drawn, and the y-axis is not forced to start at zero. Touch, drag and
        // pinch zoom are enabled, while the highlight indicator is turned off.
        lineChart.setDrawUnitsInChart(true);
        lineChart.setStartAtZero(false);
        lineChart.setDrawYValues(true);
        lineChart.setDrawBorder(true);
        lineChart.setBorderPositions(new BarLineChartBase.BorderPosition[]{BarLineChartBase.BorderPosition.LEFT, BarLineChartBase.BorderPosition.BOTTOM});
        XLabels xLabels = lineChart.getXLabels();
        xLabels.setCenterXLabelText(false);
        xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);
        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("无数据，请添加");
        lineChart.setHighlightEnabled(true);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(true);
        lineChart.setHighlightIndicatorEnabled(false);
        lineChart.animateX(2000);
    }

    @SuppressLint("SetTextI18n")
    private void showLatestRecord() {
        // With no last record the arc is reset to 0, 0, but dateTv keeps whatever text it already
        // had. createdate is read as epoch milliseconds. The goal lines change only when mytarget
        // is present, and this is also how a TargetHolder event refreshes them.
        if (data.last != null) {
            MeasureDetailVo latestRecordVo = data.last;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            dateTv.setText(simpleDateFormat.format(new Date(latestRecordVo.createdate)));
            arcView.setValues(latestRecordVo.jsondata().sbp, latestRecordVo.jsondata().dbp);
        } else {
            arcView.setValues(0, 0);
        }

        if (data.mytarget != null) {
            ssyTv.setText("收缩压  " + String.valueOf(data.mytarget.sbp) + " mmHg");
            szyTv.setText("舒张压  " + String.valueOf(data.mytarget.dbp) + " mmHg");
        }
    }

    private void showChart(List<MeasureDetailVo> dataVos, SimpleDateFormat measureDateFormat) {
        // A null or empty list only clears the chart. Every other list clears it too before the
        // new data is built, so sets from a previous range never stay on screen.
        if (dataVos == null || dataVos.size() == 0) {
            lineChart.clear();
        } else {
            lineChart.clear();

            //排序
            Collections.sort(dataVos);

            ArrayList<String> xData = new ArrayList<>();
            ArrayList<Entry> sbpEntries = new ArrayList<>();
            ArrayList<Entry> dbpEntries = new ArrayList<>();
            ArrayList<Entry> bpmEntries = new ArrayList<>();
            // Each record adds one x label from adddate and an entry at the same index i in all
            // three sets, so a record's sbp, dbp and bpm points share one x position. For example,
            // three records give x indices 0, 1 and 2 in every set.
            for (int i = 0; i < dataVos.size(); i++) {
                MeasureDetailVo measureDetailVo = dataVos.get(i);
                xData.add(measureDateFormat.format(new Date(measureDetailVo.adddate)));
                sbpEntries.add(new Entry(measureDetailVo.jsondata().sbp, i));
                dbpEntries.add(new Entry(measureDetailVo.jsondata().dbp, i));
                bpmEntries.add(new Entry(measureDetailVo.jsondata().bpm, i));
            }

            LineDataSet sbpDataSet = new LineDataSet(sbpEntries, "收缩压");
            sbpDataSet.setColor(Color.parseColor("#fda73f"));
            sbpDataSet.setCircleColor(Color.parseColor("#fda73f"));
            sbpDataSet.setLineWidth(1f);
            sbpDataSet.setCircleSize(2f);
            sbpDataSet.setFillAlpha(65);
            sbpDataSet.setFillColor(Color.BLACK);

            LineDataSet dbpDataSet = new LineDataSet(dbpEntries, "舒张压");
            dbpDataSet.setColor(Color.parseColor("#4dd0c8"));
            dbpDataSet.setCircleColor(Color.parseColor("#4dd0c8"));
            dbpDataSet.setLineWidth(1f);
            dbpDataSet.setCircleSize(2f);
            dbpDataSet.setFillAlpha(65);
            dbpDataSet.setFillColor(Color.BLACK);

            LineDataSet bpmDataSet = new LineDataSet(bpmEntries, "心率");
            bpmDataSet.setColor(Color.parseColor("#9dcb00"));
            bpmDataSet.setCircleColor(Color.parseColor("#9dcb00"));
            bpmDataSet.setLineWidth(1f);
            bpmDataSet.setCircleSize(2f);
            bpmDataSet.setFillAlpha(65);
            bpmDataSet.setFillColor(Color.BLACK);

            ArrayList<LineDataSet> dataSets = new ArrayList<>();
            dataSets.add(sbpDataSet);
            dataSets.add(dbpDataSet);
            dataSets.add(bpmDataSet);

            LineData lineData = new LineData(xData, dataSets);
            lineChart.setData(lineData);
            // The chart is animated again on every redraw, including each range switch.
            lineChart.animateX(2000);
            lineChart.invalidate();
        }
    }

    private void bindListeners() {
        // Does nothing until a response with a goal has loaded. Otherwise it passes the goal as
        // the "targetVo" parcelable, which SetGoalActivity's injector reads.
        setGoalIv.setOnClickListener((view) -> {
            if (data == null || data.mytarget == null) {
                return;
            }
            ARouter.getInstance()
                    .build("/health_tool/SetGoalActivity")
                    .withParcelable("targetVo", data.mytarget)
                    .navigation();
        });
        // Each range button stores its range in dayRange before drawing, so a later refresh
        // redraws the same range. The one-day list uses hour-minute labels, and the other three
        // use month-day labels.
        btn1.setOnClickListener((view) -> {
            if (data == null) {
                return;
            }
            dayRange = 1;
            showChart(data.day_1, timeFormat);
        });
        btn7.setOnClickListener((view -> {
            if (data == null) {
                return;
            }
            dayRange = 7;
            showChart(data.day_7, dateFormat);
        }));
        btn14.setOnClickListener((view -> {
            if (data == null) {
                return;
            }
            dayRange = 14;
            showChart(data.day_14, dateFormat);
        }));
        btn30.setOnClickListener((view -> {
            if (data == null) {
                return;
            }
            dayRange = 30;
            showChart(data.day_30, dateFormat);
        }));
    }

    /**
     * With isRefresh false, the one-day list is always drawn with a new HH:mm formatter,
     * regardless of dayRange. With true, the list matching dayRange is redrawn. The same
     * HttpRequest object is reused for every load.
     */
    private void loadData(boolean isRefresh) {
        showLoading();
        if (requestClient == null) {
            requestClient = new HttpRequest();
        }
        requestClient.setUrl("auth/healthmonitor/curve")
                .addParam("monitortype", String.valueOf(monitorType))
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((msg, body, extra) -> {
                    // When the body parses to null, data becomes null and an empty-data toast is
                    // shown; the views keep what they showed before. The buttons and goal icon
                    // then do nothing until a later load succeeds.
                    data = JSON.parseObject(body, CommonVo.class);
                    if (data != null) {
                        showLatestRecord();
                        if (!isRefresh) {
                            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
                            showChart(data.day_1, format);
                        } else {
                            // dayRange only ever holds 1, 7, 14 or 30, so one case always matches.
                            switch (dayRange) {
                                case 1:
                                    showChart(data.day_1, timeFormat);
                                    break;
                                case 7:
                                    showChart(data.day_7, dateFormat);
                                    break;
                                case 14:
                                    showChart(data.day_14, dateFormat);
                                    break;
                                case 30:
                                    showChart(data.day_30, dateFormat);
                                    break;
                            }
                        }
                    } else {
                        ToastUtil.show("数据为空");
                    }
                })
                .setErrorListener((code, message) -> ToastUtil.show(message))
                .setFinishListener(this::hideLoading)
                .execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate. The curve request is then passed to
        // RequestUtil.cancel, and it is null here if no load ever started.
        EventBus.getDefault().unregister(this);
        RequestUtil.cancel(requestClient);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateTargetSuccessEvent(TargetHolder targetHolder) {
        // Before the first successful load there is no response to update, so the event is
        // dropped. The goal then comes from the next load.
        if (data != null) {
            data.mytarget = targetHolder.target;
            showLatestRecord();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddRecordsSuccessEvent(RecordSavedEvent event) {
        // A saved record reloads the whole response and redraws the current range rather than
        // falling back to the one-day list.
        loadData(true);
    }
}

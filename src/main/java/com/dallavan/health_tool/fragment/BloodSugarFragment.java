/*
 * Shows a blood-sugar summary and a line chart of readings for one monitor type. loadData fetches
 * the curve payload into data. updateSummary then fills the gauge, the last-reading time and the
 * target ranges, and drawChart plots day_1, day_7, day_14 or day_30 according to rangeDays. The
 * range buttons only redraw from the payload already held, so they do nothing until a load has
 * succeeded. A saved target refreshes the summary in place, and a saved record reloads the payload
 * while keeping the chosen range; EventBus registration runs from onCreate to onDestroy, which
 * also cancels the request.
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
import com.dallavan.baselib.fragment.BaseFragment;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.health_tool.R;
import com.dallavan.health_tool.event.RecordSavedEvent;
import com.dallavan.health_tool.event.TargetHolder;
import com.dallavan.health_tool.model.CommonVo;
import com.dallavan.health_tool.model.MeasureDetailVo;
import com.dallavan.health_tool.view.SugarView;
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
 * 介绍：我的血糖详情页面
 */
public class BloodSugarFragment extends BaseFragment {
    /**
     * Read from the "monitorType" argument and sent as the monitortype request parameter; it stays
     * 0 when the fragment has no arguments.
     */
    private int monitorType;
    private ImageView setGoalIcon;
    private TextView dateTv, beforeMealTv, afterMealTv;
    private RadioButton btn1, btn7, btn14, btn30;
    private SugarView sugarView;
    private LineChart lineChart;
    /**
     * Last parsed curve payload. It is null until the first successful load, and every handler
     * that reads it checks for that first.
     */
    private CommonVo data;
    /**
     * Sugar type used by filterRecords: at -1 every record passes, and any other value keeps only
     * records whose sugartype equals it.
     */
    private int sugarType = -1;
    private List<MeasureDetailVo> records;
    /**
     * Label format for the range on screen: hourFormat for the 1-day range, dayFormat for 7, 14
     * and 30 days.
     */
    private SimpleDateFormat currentFormat;
    private SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
    private HttpRequest request;
    /**
     * Range in days of the chart on screen: 1, 7, 14 or 30. loadData(true) reads it to redraw the
     * same range after a reload, and it starts at 1 to match the first draw.
     */
    private int rangeDays = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscriber methods below receive
        // events for the whole fragment lifetime.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            monitorType = getArguments().getInt("monitorType");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(context).inflate(R.layout.health_tool_fragment_blood_sugar, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be bound before listeners attach to them, and both must be ready before
        // loadData, whose success callback writes into these views.
        initViews();
        setListeners();
        // false draws the 1-day chart, which is the default view of a fresh page.
        loadData(false);
    }

    private void initViews() {
        dateTv = rootView.findViewById(R.id.date_tv);
        setGoalIcon = rootView.findViewById(R.id.set_goal_iv);
        beforeMealTv = rootView.findViewById(R.id.cq_tv);
        afterMealTv = rootView.findViewById(R.id.ch_tv);
        btn1 = rootView.findViewById(R.id.btn_1);
        btn7 = rootView.findViewById(R.id.btn_7);
        btn14 = rootView.findViewById(R.id.btn_14);
        btn30 = rootView.findViewById(R.id.btn_30);
        sugarView = rootView.findViewById(R.id.sugar_view);
        lineChart = rootView.findViewById(R.id.line_chart);
        SegmentedGroup segmentedGroup = rootView.findViewById(R.id.segmented);
        segmentedGroup.setTintColor(ContextCompat.getColor(context, R.color.main));

        initChart();
    }

    private void initChart() {
        lineChart.setDrawUnitsInChart(true);
        // The y axis follows the data range instead of starting at zero, so readings that lie
        // close together are not pressed flat against a zero baseline.
        lineChart.setStartAtZero(false);
        lineChart.setDrawYValues(true);
        lineChart.setDrawBorder(true);
        lineChart.setBorderPositions(new BarLineChartBase.BorderPosition[]{BarLineChartBase.BorderPosition.LEFT, BarLineChartBase.BorderPosition.BOTTOM});

        XLabels xLabels = lineChart.getXLabels();
        xLabels.setCenterXLabelText(false);
        xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);

        lineChart.setDescription("");
        // The chart shows this text when cleared, which is what drawChart leaves for an empty
        // range.
        lineChart.setNoDataTextDescription("无数据，请添加");

        lineChart.setHighlightEnabled(true);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);

        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(true);
        lineChart.setHighlightIndicatorEnabled(false);

        // Animates the x axis over 2000 ms; drawChart repeats this for each new data set.
        lineChart.animateX(2000);
    }

    private void setListeners() {
        // Opens the goal screen with the current target. Nothing happens before a load has
        // returned or when the payload has no target. A saved goal comes back through
        // onUpdateTargetSuccessEvent.
        setGoalIcon.setOnClickListener(v -> {
            if (data != null && data.mytarget != null) {
                ARouter.getInstance().build("/health_tool/SetGoalActivity")
                        .withParcelable("targetVo", data.mytarget)
                        .navigation();
            }
        });
        // Each range button sets rangeDays, the matching list and the label format together, so a
        // later reload redraws the same range. Clicks before the first successful load are
        // ignored.
        btn1.setOnClickListener(v -> {
            if (data != null) {
                rangeDays = 1;
                records = data.day_1;
                currentFormat = hourFormat;
                drawChart(data.day_1, currentFormat);
            }
        });
        btn7.setOnClickListener(v -> {
            if (data != null) {
                rangeDays = 7;
                records = data.day_7;
                currentFormat = dayFormat;
                drawChart(data.day_7, currentFormat);
            }
        });
        btn14.setOnClickListener(v -> {
            if (data != null) {
                rangeDays = 14;
                records = data.day_14;
                currentFormat = dayFormat;
                drawChart(data.day_14, currentFormat);
            }
        });
        btn30.setOnClickListener(v -> {
            if (data != null) {
                rangeDays = 30;
                records = data.day_30;
                currentFormat = dayFormat;
                drawChart(data.day_30, currentFormat);
            }
        });
    }

    /**
     * 更新血糖当前值和目标值
     */
    @SuppressLint("SetTextI18n")
    private void updateSummary() {
        // data must be non-null here; each caller checks it. With no last reading the gauge drops
        // to 0 but dateTv keeps whatever text it already had.
        if (data.last != null) {
            MeasureDetailVo last = data.last;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            // The header time comes from createdate, while chart labels use adddate.
            dateTv.setText(format.format(new Date(last.createdate)));
            sugarView.setValue((float) last.jsondata().sugar);
        } else {
            sugarView.setValue(0);
        }
        if (data.mytarget != null) {
            // The before-meal range runs from minsugar to midsugar and the after-meal range from
            // minsugar to maxsugar, so all three target fields are shown.
            beforeMealTv.setText("餐前 " + data.mytarget.minsugar + "-" + data.mytarget.midsugar + " mmol/L");
            afterMealTv.setText("餐后 " + data.mytarget.minsugar + "-" + data.mytarget.maxsugar + " mmol/L");
        }
    }

    /**
     * 筛选出某种类型血糖
     */
    private List<MeasureDetailVo> filterRecords(List<MeasureDetailVo> orignRecords) {
        // Null or empty input returns null, which drawChart handles the same way as an empty
        // result.
        if (orignRecords == null || orignRecords.size() == 0) {
            return null;
        }

        // At -1 the input list itself is returned, not a copy, so drawChart then sorts the
        // payload's own list in place.
        if (sugarType == -1) {
            // 全部
            return orignRecords;
        }

        // For any other type, a new list holds the matching records in their original order. It
        // can be empty: for example, five records with none of the chosen type give an empty list
        // and a cleared chart.
        List<MeasureDetailVo> filteredList = new ArrayList<>();
        for (MeasureDetailVo record : orignRecords) {
            if (record.jsondata().sugartype == sugarType) {
                filteredList.add(record);
            }
        }
        return filteredList;
    }

    /**
     * 绘制血糖图表
     */
    private void drawChart(List<MeasureDetailVo> records, SimpleDateFormat format) {
        List<MeasureDetailVo> filteredList = filterRecords(records);
        if (filteredList == null || filteredList.size() == 0) {
            // Clearing drops the previous range's line, so the chart shows the no-data text
            // instead of stale readings.
            lineChart.clear();
            return;
        }
        // Sorts with MeasureDetailVo's own ordering, so x positions follow that order. When no
        // filter applies, this reorders the list held in data.
        Collections.sort(filteredList);

        lineChart.clear();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();

        // Each record's index becomes its x position, and its adddate, formatted for the range,
        // becomes its label. Three readings give entries at x 0, 1 and 2 with three matching
        // labels, and y is the sugar value as a float.
        for (int i = 0; i < filteredList.size(); i++) {
            MeasureDetailVo record = filteredList.get(i);
            xVals.add(format.format(new Date(record.adddate)));
            yVals.add(new Entry((float) record.jsondata().sugar, i));
        }

        LineDataSet lineDataSet = new LineDataSet(yVals, "血糖");

        lineDataSet.setColor(Color.parseColor("#fbc764"));
        lineDataSet.setCircleColor(Color.parseColor("#fbc764"));
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleSize(2f);
        lineDataSet.setFillAlpha(65);
        lineDataSet.setFillColor(Color.BLACK);

        ArrayList<LineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);
        // LineData pairs labels with entries by index, so xVals and yVals are built to the same
        // length.
        LineData lineData = new LineData(xVals, lineDataSets);

        lineChart.setData(lineData);
        lineChart.animateX(2000);
        lineChart.invalidate();
    }

    /**
     * 加载网络数据
     */
    private void loadData(boolean ignoreRange) {
        // showLoading is paired with hideLoading in the finish listener, which runs after either
        // success or error.
        showLoading();
        // One HttpRequest is reused across reloads and cancelled in onDestroy.
        if (request == null) {
            request = new HttpRequest();
        }
        request.setUrl("auth/healthmonitor/curve")
                .addParam("monitortype", String.valueOf(monitorType))
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((msg, body, extra) -> {
                    // The whole payload is replaced, so a reload brings in a new target, last
                    // reading and all range lists at once.
                    data = JSON.parseObject(body, CommonVo.class);
                    if (data != null) {
                        updateSummary();
                        records = data.day_1;
                        // false, used for the first load, draws the 1-day chart. true, used after
                        // a saved record, redraws whatever range rangeDays holds: for example, 14
                        // redraws day_14 with dayFormat.
                        if (!ignoreRange) {
                            currentFormat = hourFormat;
                            drawChart(data.day_1, currentFormat);
                        } else {
                            switch (rangeDays) {
                                case 1:
                                    records = data.day_1;
                                    currentFormat = hourFormat;
                                    drawChart(data.day_1, currentFormat);
                                    break;
                                case 7:
                                    records = data.day_7;
                                    currentFormat = dayFormat;
                                    drawChart(data.day_7, currentFormat);
                                    break;
                                case 14:
                                    records = data.day_14;
                                    currentFormat = dayFormat;
                                    drawChart(data.day_14, currentFormat);
                                    break;
                                case 30:
                                    records = data.day_30;
                                    currentFormat = dayFormat;
                                    drawChart(data.day_30, currentFormat);
                                    break;
                                default:
                                    break;
                            }

                        }
                    } else {
                        // An empty or unparsable body leaves data null, so the range buttons and
                        // the goal icon stay inactive.
                        ToastUtil.show("数据为空");
                    }
                })
                .setErrorListener((code, msg) -> ToastUtil.show(msg))
                .setFinishListener(() -> hideLoading())
                .execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching the fragment after it is destroyed, and
        // cancelling the request stops a late response for the same reason.
        EventBus.getDefault().unregister(this);
        RequestUtil.cancel(request);
    }

    /**
     * 设置目标成功，更新目标
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateTargetSuccessEvent(TargetHolder targetHolder) {
        // Only the target changes here. The chart stays as drawn and only the gauge and range
        // texts refresh. Before a load has returned there is nothing to refresh.
        if (data != null) {
            data.mytarget = targetHolder.target;
            updateSummary();
        }
    }

    /**
     * 添加记录成功刷新页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddRecordsSuccessEvent(RecordSavedEvent event) {
        // true keeps the range the user chose instead of jumping back to 1 day.
        loadData(true);
    }
}

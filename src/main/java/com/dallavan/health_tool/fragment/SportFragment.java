/*
 * Shows the latest step count against the step target, plus a line chart of step records over 7,
 * 30 or 365 days, for one monitor type. loadData fetches the curve payload into data.
 * updateSummary fills the texts and SportView from data.last and data.mytarget, and drawChart
 * plots day_7, day_30 or day_365 according to selectedDays. The range buttons redraw from the
 * payload already held and do nothing before a load has succeeded. A saved target refreshes the
 * summary in place, and a saved record reloads the payload while keeping the selected range;
 * EventBus registration runs from onCreate to onDestroy.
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
import com.dallavan.health_tool.view.SportView;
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
 * 介绍：我的运动详情页面
 */
public class SportFragment extends BaseFragment {
    /**
     * From the "monitorType" argument, and 0 when arguments are absent; sent as the monitortype
     * request parameter.
     */
    private int monitorType;
    private ImageView setGoalIcon;
    private TextView dateTv, valueTv, goalTv;
    private RadioButton btn7, btn30, btn365;
    private SportView sportView;
    private LineChart lineChart;
    /**
     * Latest curve payload. It is null until a load succeeds, and each reader checks for that.
     */
    private CommonVo data;
    /**
     * All three ranges label points by month and day, so one format serves every button.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
    private HttpRequest request;
    /**
     * 7, 30 or 365. The buttons set it, and loadData(true) reads it to redraw the same range after
     * a reload.
     */
    private int selectedDays = 7;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the subscriber methods below receive events
        // for the whole fragment lifetime.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            monitorType = getArguments().getInt("monitorType");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(context).inflate(R.layout.health_tool_fragment_sport, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound before listeners attach to them, and loadData comes last because its
        // success callback writes into these views.
        initViews();
        setListeners();
        loadData(false);
    }

    private void initViews() {
        dateTv = rootView.findViewById(R.id.date_tv);
        valueTv = rootView.findViewById(R.id.value_tv);
        goalTv = rootView.findViewById(R.id.goal_tv);
        setGoalIcon = rootView.findViewById(R.id.set_goal_iv);
        btn7 = rootView.findViewById(R.id.btn_7);
        btn30 = rootView.findViewById(R.id.btn_30);
        btn365 = rootView.findViewById(R.id.btn_365);
        sportView = rootView.findViewById(R.id.sport_view);
        lineChart = rootView.findViewById(R.id.line_chart);
        SegmentedGroup segmentedGroup = rootView.findViewById(R.id.segmented);
        segmentedGroup.setTintColor(ContextCompat.getColor(context, R.color.main));

        initChart();
    }

    private void initChart() {
        lineChart.setDrawUnitsInChart(true);
        // The y axis follows the data range instead of starting at zero.
        lineChart.setStartAtZero(false);
        lineChart.setDrawYValues(true);
        lineChart.setDrawBorder(true);
        lineChart.setBorderPositions(new BarLineChartBase.BorderPosition[]{BarLineChartBase.BorderPosition.LEFT, BarLineChartBase.BorderPosition.BOTTOM});

        XLabels xLabels = lineChart.getXLabels();
        xLabels.setCenterXLabelText(false);
        xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);

        lineChart.setDescription("");
        // The chart shows this text when drawChart clears it for an empty range.
        lineChart.setNoDataTextDescription("无数据，请添加");

        lineChart.setHighlightEnabled(true);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);

        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(true);
        lineChart.setHighlightIndicatorEnabled(false);

        lineChart.animateX(2000);
    }

    private void setListeners() {
        // Opens the goal screen only once a payload with a target exists; a saved goal returns
        // through onUpdateTargetSuccessEvent.
        setGoalIcon.setOnClickListener(v -> {
            if (data != null && data.mytarget != null) {
                ARouter.getInstance().build("/health_tool/SetGoalActivity")
                        .withParcelable("targetVo", data.mytarget)
                        .navigation();
            }
        });
        // Each button records its range in selectedDays before drawing, so a reload after a saved
        // record keeps that range.
        btn7.setOnClickListener(v -> {
            if (data != null) {
                selectedDays = 7;
                drawChart(data.day_7, dateFormat);
            }
        });
        btn30.setOnClickListener(v -> {
            if (data != null) {
                selectedDays = 30;
                drawChart(data.day_30, dateFormat);
            }
        });
        btn365.setOnClickListener(v -> {
            if (data != null) {
                selectedDays = 365;
                drawChart(data.day_365, dateFormat);
            }
        });
    }

    /**
     * 更新运动页面当前步数值和目标值
     */
    @SuppressLint("SetTextI18n")
    private void updateSummary() {
        // data must be non-null here; both callers check it. Without a last record the ring shows
        // 0, and dateTv and valueTv keep their old text.
        if (data.last != null) {
            MeasureDetailVo last = data.last;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            dateTv.setText(format.format(new Date(last.createdate)));
            valueTv.setText(String.valueOf(last.jsondata().step));
            // SportView gets the step count and the target step count, with 0 as the target when
            // none is set: for example, 6000 steps against a target of 10000.
            sportView.setValue(last.jsondata().step, data.mytarget != null ? data.mytarget.step : 0);
        } else {
            sportView.setValue(0, data.mytarget != null ? data.mytarget.step : 0);
        }
        if (data.mytarget != null) {
            // Without a target, goalTv keeps its old text.
            goalTv.setText("我的目标 " + data.mytarget.step + " 步");
        }
    }

    /**
     * 画运动记录图表
     */
    private void drawChart(List<MeasureDetailVo> records, SimpleDateFormat format) {
        // Null or empty input clears the chart, so the no-data text replaces the previous range.
        if (records == null || records.size() == 0) {
            lineChart.clear();
            return;
        }
        // Sorts in place with MeasureDetailVo's own ordering, so the list held in data is
        // reordered and x positions follow that order.
        Collections.sort(records);

        lineChart.clear();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();

        // Index i is the x position and the formatted adddate its label, so four records give x 0
        // to 3 with four labels; y is the step count.
        for (int i = 0; i < records.size(); i++) {
            MeasureDetailVo record = records.get(i);
            xVals.add(format.format(new Date(record.adddate)));
            yVals.add(new Entry(record.jsondata().step, i));
        }

        LineDataSet lineDataSet = new LineDataSet(yVals, "步数");

        lineDataSet.setColor(Color.parseColor("#fda73f"));
        lineDataSet.setCircleColor(Color.parseColor("#fda73f"));
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleSize(2f);
        lineDataSet.setFillAlpha(65);
        lineDataSet.setFillColor(Color.BLACK);

        ArrayList<LineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);
        // Labels and entries are paired by index, so both lists are built to the same length.
        LineData lineData = new LineData(xVals, lineDataSets);

        lineChart.setData(lineData);
        lineChart.animateX(2000);
        lineChart.invalidate();
    }

    /**
     * 加载网络数据
     */
    private void loadData(boolean ignoreSelected) {
        // Paired with hideLoading in the finish listener, which runs after either success or
        // error.
        showLoading();
        if (request == null) {
            request = new HttpRequest();
        }
        request.setUrl("auth/healthmonitor/curve")
                .addParam("monitortype", String.valueOf(monitorType))
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((msg, body, extra) -> {
                    // The whole payload is replaced, so target, last record and every range list
                    // refresh together.
                    data = JSON.parseObject(body, CommonVo.class);
                    if (data != null) {
                        updateSummary();
                        // false, used only for the first load, draws 7 days to match the initial
                        // selectedDays. true redraws whatever selectedDays holds: for example, 365
                        // draws day_365.
                        if (!ignoreSelected) {
                            drawChart(data.day_7, dateFormat);
                        } else {
                            switch (selectedDays) {
                                case 7:
                                    drawChart(data.day_7, dateFormat);
                                    break;
                                case 30:
                                    drawChart(data.day_30, dateFormat);
                                    break;
                                case 365:
                                    drawChart(data.day_365, dateFormat);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        // An empty or unparsable body leaves data null, so the buttons and the
                        // goal icon stay inactive.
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
        // cancelling the request stops a late response.
        EventBus.getDefault().unregister(this);
        RequestUtil.cancel(request);
    }

    /**
     * 设置目标成功，更新目标
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateTargetSuccessEvent(TargetHolder targetHolder) {
        // Only the target changes here. The summary refreshes and the chart stays as drawn.
        // Before a load has returned there is nothing to refresh.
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
        // true keeps the range the user selected instead of returning to 7 days.
        loadData(true);
    }
}

/*
 * Lists one month of a user's health measurements of one monitorType, fetched from the server, and
 * flags readings outside the targets in targetVo. The caller routes in monitorType, yearVo for the
 * month and title, and targetVo. onCreate injects those, initViews builds the row adapter,
 * pull-to-refresh and loading view, and loadData then requests the list. Pulls and the retry
 * button feed the same request, and its result replaces measureList in place. The request object
 * is kept for reuse and cancelled in onDestroy.
 */
package com.dallavan.health_tool.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.adapter.SimpleAdapter;
import com.dallavan.baselib.util.DensityUtil;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.SwipeRefreshUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.loading.LoadingView;
import com.dallavan.health_tool.R;
import com.dallavan.health_tool.model.MeasureDetailVo;
import com.dallavan.health_tool.model.TargetVo;
import com.dallavan.health_tool.model.YearVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@Route(path = "/health_tool/MeasureDetailActivity")
public class MeasureDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @Autowired
    public int monitorType;
    /**
     * Must be present: initViews and onRefresh read its fields without a null check.
     */
    @Autowired
    public YearVo yearVo;

    @Autowired
    public TargetVo targetVo;//用于阈值比较

    private SimpleAdapter<MeasureDetailVo> adapter;
    /**
     * The adapter is given this same list, so refreshes clear and refill it instead of replacing
     * it.
     */
    private List<MeasureDetailVo> measureList = new ArrayList<>();
    private HttpRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_tool_activity_measure_detail);
        ARouter.getInstance().inject(this);

        // Must run before loadData, since it creates the loader that loadData uses.
        initViews();

        loadData();
    }

    private void initViews() {
        initToolbar(yearVo.monthday);

        adapter = new SimpleAdapter<MeasureDetailVo>(context, R.layout.health_tool_item_measure_detail, measureList) {
            @Override
            protected void convert(AdapterViewHolder helper, MeasureDetailVo item, int pos) {
                TextView dateTv = helper.findView(R.id.date_tv);
                TextView detailTv = helper.findView(R.id.detail_tv);
                TextView midTv = helper.findView(R.id.tv_mid);
                ImageView stateIv = helper.findView(R.id.iv_state);

                //让日期以一种特定的格式显示
                SimpleDateFormat sdf = new SimpleDateFormat("dd日\nHH:mm", Locale.getDefault());

                String dateStr = sdf.format(new Date(item.adddate));

                //日期与时间两部分分别设置颜色和字号
                int index = dateStr.indexOf('\n');
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                ForegroundColorSpan graySpan = new ForegroundColorSpan(Color.GRAY);
                ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(Color.LTGRAY);

                AbsoluteSizeSpan upSizeSpan = new AbsoluteSizeSpan(DensityUtil.dp2px(16));
                AbsoluteSizeSpan downSizeSpan = new AbsoluteSizeSpan(DensityUtil.dp2px(14));

                SpannableStringBuilder dateSpan = new SpannableStringBuilder(dateStr);
                dateSpan.setSpan(graySpan, 0, index, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                dateSpan.setSpan(upSizeSpan, 0, index, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                dateSpan.setSpan(grayColorSpan,index + 1,dateStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                dateSpan.setSpan(downSizeSpan,index+1,dateStr.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                dateTv.setText(dateSpan);

                //得到相对应的span格式的值
                ArrayList<SpannableStringBuilder> spanValues = item.spanList(context, MeasureDetailActivity.this.monitorType);
                //把mid的值set到midTv上
                SpannableStringBuilder midSpan = spanValues.get(0);

                //把细节部分的值set到detailTv上
                SpannableStringBuilder detailSpan = spanValues.get(1);

                //与阈值比较，异常时标红
                MeasureDetailVo.Exception exception = item.isException(MeasureDetailActivity.this.monitorType,
                        MeasureDetailActivity.this.targetVo);
                switch (exception){
                    case UP:
                        midSpan.setSpan(redSpan,0,midSpan.toString().length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        stateIv.setImageResource(R.drawable.ic_m_up);
                        detailSpan.setSpan(redSpan,0,detailSpan.toString().length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        break;
                    case DOWN:
                        midSpan.setSpan(redSpan,0,midSpan.toString().length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        stateIv.setImageResource(R.drawable.ic_m_down);
                        detailSpan.setSpan(redSpan,0,detailSpan.toString().length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        break;
                    case NOR:
                        // Clearing the icon keeps a recycled row from showing an arrow left by an
                        // earlier abnormal item.
                        stateIv.setImageResource(0);//正常不显示状态
                        break;
                }
                midTv.setText(midSpan);
                detailTv.setText(detailSpan);
            }
        };

        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Registers this activity as the refresh listener, so a pull calls onRefresh directly
        // without the loading view.
        SwipeRefreshUtil.setup(swipeRefreshLayout, this);

        loader = new LoadingView(swipeRefreshLayout);
        loader.setRefreshLayout(swipeRefreshLayout);
        // Retry goes through loadData, so the loading view is shown again before the request.
        loader.setRetryListener(v -> loadData());
    }

    /**
     * 从服务器获取数据
     */
    private void loadData() {
        // The initial load and a retry show the loading view; a swipe refresh skips it.
        loader.showLoading();//加载动画
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // One HttpRequest is reused for every refresh, so onDestroy has a single request to
        // cancel.
        if (request == null) {
            request = new HttpRequest();
        }
        request
                .setUrl("auth/healthmonitor/listByYearAndMonth")//服务请求地址
                .addParam("monitortype", String.valueOf(monitorType))//监测类型
                .addParam("year",yearVo.getYearStr())//年份
                .addParam("month",String.valueOf(yearVo.month))//月份
                .addParam("uid", UserStore.getLoginUser().id)//用户的id
                .setSuccessListener((msg, body, extra) -> {
                    // The body is parsed as a JSON array of MeasureDetailVo.
                    List<MeasureDetailVo> list = JSON.parseArray(body, MeasureDetailVo.class);
                    // Only a non-empty list replaces the rows; a null or empty list shows the
                    // empty view and leaves measureList as it was.
                    if (list != null && list.size() > 0){
                        measureList.clear();
                        measureList.addAll(list);
                        adapter.notifyDataSetChanged();
                        loader.showContent();//有数据显示布局
                    } else {
                        loader.showEmpty();//没有数据显示空布局
                    }
                })
                .setErrorListener((code, message) -> {
                    // A failed request shows the error view, whose retry button reruns loadData,
                    // and toasts the server message.
                    loader.showError();//出现异常显示错误布局
                    ToastUtil.show(message);
                })
                .setFinishListener(() -> loader.hideLoading())
                .execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the list request, if one is still running, when the screen is destroyed.
        RequestUtil.cancel(request);
    }
}

/*
 * Lists a user's records grouped by month for one year of one monitor type, with arrows to step
 * between years. The first request sends an empty year and adopts the returned year list, showing
 * its last entry; later requests send selectedYear. loadByYear shows the loading view and hands
 * off to onRefresh, which pull-to-refresh also calls directly. Each row opens that month's detail
 * screen with the current target, which target events keep up to date, and record events reload
 * the year on screen.
 */
package com.dallavan.health_tool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.adapter.SimpleAdapter;
import com.dallavan.baselib.fragment.BaseFragment;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.SwipeRefreshUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.loading.LoadingView;
import com.dallavan.health_tool.R;
import com.dallavan.health_tool.event.RecordSavedEvent;
import com.dallavan.health_tool.event.TargetHolder;
import com.dallavan.health_tool.model.ListVo;
import com.dallavan.health_tool.model.TargetVo;
import com.dallavan.health_tool.model.YearVo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 介绍：我的记录
 */
public class CommonFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * From the "monitorType" argument, and 0 when arguments are absent. Sent with each request and
     * passed on to the detail screen.
     */
    private int monitorType;
    private TextView dateTv;
    /**
     * Years returned by the first successful load. yearIndex points at the year on screen, and the
     * arrows move it within 0 to size-1.
     */
    private List<Integer> yearList;
    /**
     * -1 until the first load fills yearList; then it is set to the last index.
     */
    private int yearIndex = -1;
    private TargetVo target;
    private SimpleAdapter<YearVo> adapter;
    /**
     * True until the first successful response. While true, the request sends an empty year and
     * the response's year list is adopted.
     */
    private boolean firstLoad = true;
    /**
     * Backing list handed to the adapter. Responses clear and refill it, so the adapter keeps the
     * same list instance.
     */
    private List<YearVo> yearItems = new ArrayList<>();
    private String selectedYear;
    private HttpRequest request;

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
        rootView = LayoutInflater.from(context).inflate(R.layout.health_tool_fragment_common, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initList creates loadingView, which loadByYear uses at once, so initList must run first.
        initList();
        setYearArrowListeners();
        // An empty year on the first load lets the server choose; the response then sets the year
        // shown.
        loadByYear("");
    }

    private void initList() {
        dateTv = rootView.findViewById(R.id.date_tv);
        adapter = new SimpleAdapter<YearVo>(context, R.layout.health_tool_item_list, yearItems) {

            @Override
            protected void convert(AdapterViewHolder helper, YearVo item, int position) {
                helper.setText(R.id.month_tv, item.getMonth());
                helper.setText(R.id.times_tv, item.getTimes());
                // The click reads target when tapped, not when the row is bound, so a target
                // changed later by an event still reaches the detail screen.
                helper.setOnClickListener(R.id.item_layout, v ->
                        ARouter.getInstance().build("/health_tool/MeasureDetailActivity")
                                .withInt("monitorType", monitorType)
                                .withParcelable("yearVo", item)
                                .withParcelable("targetVo", target)
                                .navigation());
            }
        };

        SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // This fragment is the refresh listener, so a pull calls onRefresh directly with the
        // current selectedYear and skips loadByYear's loading view.
        SwipeRefreshUtil.setup(swipeRefreshLayout, this);
        loadingView = new LoadingView(swipeRefreshLayout);
        loadingView.setRefreshLayout(swipeRefreshLayout);
        // Retry reloads the year last requested.
        loadingView.setRetryListener(v -> loadByYear(selectedYear));
    }

    /**
     * 左右箭头切换按年显示数据
     */
    private void setYearArrowListeners() {
        rootView.findViewById(R.id.left_iv).setOnClickListener(v -> {
            // Nothing happens before a year list has loaded.
            if (yearList == null || yearList.size() == 0) {
                return;
            }
            // Left moves toward index 0 and right toward the end; past either end only a toast
            // shows. For example, with three years and yearIndex 2, two left presses reach 0 and a
            // third press shows the toast.
            if (yearIndex - 1 >= 0) {
                yearIndex--;
                String year = String.valueOf(yearList.get(yearIndex));
                dateTv.setText(year);
                loadByYear(year);
            } else {
                ToastUtil.show("没有数据了");
            }
        });
        rootView.findViewById(R.id.right_iv).setOnClickListener(v -> {
            if (yearList == null || yearList.size() == 0) {
                return;
            }
            if (yearIndex + 1 < yearList.size()) {
                yearIndex++;
                String year = String.valueOf(yearList.get(yearIndex));
                dateTv.setText(year);
                loadByYear(year);
            } else {
                ToastUtil.show("没有数据了");
            }
        });
    }

    /**
     * 根据年份获取数据
     */
    private void loadByYear(String year) {
        loadingView.showLoading();
        // Stored before the request, so retry, refresh and record events all reload the same year.
        this.selectedYear = year;
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (request == null) {
            request = new HttpRequest();
        }
        // The year parameter is empty while firstLoad is true, whatever selectedYear holds. A
        // failed first load keeps firstLoad true, so a retry also lets the server pick the year.
        request.setUrl("auth/healthmonitor/listByYear")
                .addParam("monitortype", String.valueOf(monitorType))
                .addParam("year", firstLoad ? "" : selectedYear)
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((msg, body, extra) -> {
                    ListVo listVo = JSON.parseObject(body, ListVo.class);
                    if (listVo != null) {
                        // An empty yearlist shows the empty view but leaves yearItems as they
                        // were.
                        if (listVo.yearlist != null && listVo.yearlist.size() > 0) {
                            yearItems.clear();
                            yearItems.addAll(listVo.yearlist);
                            adapter.notifyDataSetChanged();
                            loadingView.showContent();
                        } else {
                            loadingView.showEmpty();
                        }

                        // A response without a target keeps the previous one.
                        if (listVo.target != null) {
                            target = listVo.target;
                        }

                        // Only the first response sets yearList and the starting index; later
                        // responses for a chosen year leave navigation unchanged.
                        if (firstLoad && listVo.year != null && listVo.year.size() > 0) {
                            yearList = listVo.year;
                            yearIndex = yearList.size() - 1;
                        }
                        if (firstLoad && yearList != null && yearList.size() > 0) {
                            //有数据，就默认选中最后一年
                            dateTv.setText(String.valueOf(yearList.get(yearIndex)));
                        }
                        // Cleared even when the response had no years, so later loads send
                        // selectedYear.
                        firstLoad = false;
                    } else {
                        loadingView.showEmpty();
                    }
                })
                .setErrorListener((code, msg) -> {
                    // The error view's retry calls loadByYear(selectedYear).
                    loadingView.showError();
                    ToastUtil.show(msg);
                })
                .setFinishListener(() -> loadingView.hideLoading())
                .execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        RequestUtil.cancel(request);
    }

    /**
     * 设置目标成功，更新目标
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateTargetSuccessEvent(TargetHolder targetHolder) {
        // Only the cached target changes. Rows need no reload because they read target on click.
        target = targetHolder.target;
    }

    /**
     * 添加记录成功刷新页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddRecordsSuccessEvent(RecordSavedEvent event) {
        // Reloads the year on screen so the month counts include the new record.
        loadByYear(selectedYear);
    }
}

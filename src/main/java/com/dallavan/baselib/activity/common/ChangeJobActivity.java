/*
 * Lets the user pick a profession from a server list and hands the choice back to the caller.
 * onCreate injects the preselected jobId and jobTitle, builds the list, then shows the loader and
 * requests the list for the logged-in user. Pull-to-refresh and the retry button repeat that
 * request. Tapping a row makes it the current jobId and jobTitle and redraws the selection icons,
 * and the confirm menu item returns both values as the result and closes the screen.
 */
package com.dallavan.baselib.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.R;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.adapter.SimpleAdapter;
import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.util.StringUtils;
import com.dallavan.baselib.util.SwipeRefreshUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.model.JobVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.loading.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换职业
 */
@Route(path = "/baselib/ChangeJobActivity")
public class ChangeJobActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private HttpRequest request;
    private SimpleAdapter<JobVo> adapter;
    @Autowired
    public String jobTitle;
    @Autowired
    public String jobId;
    private List<JobVo> jobs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_job);
        // Injection must run before initView and initData so the adapter compares rows against the
        // caller's preselected jobId.
        ARouter.getInstance().inject(this);
        initView();
        initData();
    }

    private void initData() {
        loader.showLoading();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Created once on the first load and reused by every later refresh or retry.
        if (request == null) {
            request = new HttpRequest();
        }
        request.setUrl("auth/appointment/getProfessionCode")
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((msg, data, extra) -> onJobListLoaded(msg, data, extra))
                .setErrorListener((code, msg) -> onJobListError(code, msg)).setFinishListener(() -> hideLoading()).execute();
    }

    private void onJobListLoaded(String msg, String data, String extra) {
        // The list is cleared before copying, and a null or empty parse result leaves it empty, so
        // old rows never survive a refresh.
        List<JobVo> list = JSON.parseArray(data, JobVo.class);
        loader.showContent();
        jobs.clear();
        if (list != null && list.size() > 0) {
            jobs.addAll(list);
        }
        adapter.notifyDataSetChanged();

    }

    private void onJobListError(int code, String msg) {
        ToastUtil.show(msg);
        // The retry listener set on the loader in initView calls initData, which shows the loader
        // and requests the list again.
        loader.showError();
    }


    public void hideLoading() {
        loader.hideLoading();
    }

    private void initView() {
        initToolbar("切换职业");
        adapter = new SimpleAdapter<JobVo>(mContext, R.layout.base_item_select_job, jobs) {
            @Override
            protected void convert(AdapterViewHolder holder, JobVo vo, int position) {
                holder.setText(R.id.name_tv, vo.getTitle());
                // TextUtils.equals compares by value and treats two nulls as equal, so with no
                // preselected jobId only a row whose idx is null shows as selected.
                if (TextUtils.equals(jobId, vo.getIdx())) {
                    holder.setImageDrawable(R.id.select_iv, ContextCompat.getDrawable(context, R.drawable.base_selected));
                } else {
                    holder.setImageDrawable(R.id.select_iv, ContextCompat.getDrawable(context, R.drawable.base_unselected));
                }
                holder.getItemView().setOnClickListener(v -> onItemSelected(vo, v));
            }

            private void onItemSelected(JobVo vo, View v) {
                jobId = vo.getIdx();
                jobTitle = vo.getTitle();
                // A full redraw is needed because the row that was selected before must switch
                // back to the unselected icon.
                notifyDataSetChanged();
            }
        };
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        loader = new LoadingView(swipeRefreshLayout);
        loader.setContentView(swipeRefreshLayout);
        SwipeRefreshUtil.setup(swipeRefreshLayout, this);
        loader.setRetryListener(v -> onRetryClick(v));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }

    private void onRetryClick(View v) {
        initData();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu_common_tv, menu);
        TextView textView = (TextView) menu.findItem(R.id.item_common).getActionView();
        textView.setText("确定");
        textView.setOnClickListener(v -> onConfirmClick(v));
        return super.onCreateOptionsMenu(menu);
    }


    private void onConfirmClick(View v) {

        submitJob();

    }

    private void submitJob() {
        // Both values are required; if either is empty, only the toast is shown and the screen
        // stays open.
        if (StringUtils.isEmpty(jobTitle) || StringUtils.isEmpty(jobId)) {
            ToastUtil.show("请选择职业");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("jobTitle", jobTitle);
        intent.putExtra("jodId", jobId);
        // Returns result code 20 with the title and id in the extras, then closes the screen.
        setResult(20, intent);
        finish();
    }

}

/*
 * Shows a paged, pull-to-refresh list of message details for one message kind. onCreate injects
 * msgVo, builds the list views and calls reload, which shows the loading view and starts page 1
 * through onRefresh. loadMessages sends the kind, page number and page size. On page 1, the
 * success handler clears the shared details list and posts a read event; every page appends its
 * rows to that list. A page shorter than pageSize, or an empty later page, hides the load-more
 * footer. pageIndex and details are shared between the refresh, load-more and response paths.
 */
package com.dallavan.hospital.dlzx.pub.activity.msg;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.adapter.SimpleAdapter;
import com.dallavan.baselib.adapter.LoadMoreAdapter;
import com.dallavan.baselib.util.DateUtils;
import com.dallavan.baselib.util.SwipeRefreshUtil;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.loading.LoadingView;
import com.dallavan.hospital.dlzx.pub.R;
import com.dallavan.hospital.dlzx.pub.event.MsgReadEvent;
import com.dallavan.hospital.dlzx.pub.model.MsgDetailVo;
import com.dallavan.hospital.dlzx.pub.model.MsgVo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/app/MsgDetailActivity")
public class MsgDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreAdapter.LoadMoreListener {

    /**
     * Set by ARouter.inject in onCreate; initViews and loadMessages read its kinds, name and icon,
     * so it must be present before either runs.
     */
    @Autowired
    public MsgVo msgVo;

    private LoadMoreAdapter adapter;
    private HttpRequest request;
    /**
     * The same list backs the SimpleAdapter, so each change to it is followed by
     * notifyDataSetChanged.
     */
    private List<MsgDetailVo> details = new ArrayList<>();
    /**
     * pageIndex is 1-based and sent as "start"; pageSize is sent as "length" and is also the
     * threshold that marks the last page.
     */
    private int pageIndex = 1, pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_msg_detail);
        // Must come before initViews, because initToolbar reads msgVo.getName().
        ARouter.getInstance().inject(this);
        // initViews creates loader, so reload, which calls loader.showLoading, has to follow it.
        initViews();
        reload();
    }

    private void reload() {
        loader.showLoading();
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        // The page number goes up before the request is sent; the response handler reads this same
        // field to tell a first page from a later one.
        pageIndex++;
        loadMessages();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        adapter.useDefaultLayout();
        // Refresh always restarts at page 1, so the success handler clears the old rows once the
        // response arrives.
        loadMessages();
    }

    private void loadMessages() {
        // One request object is reused for every page and refresh, and onDestroy cancels it.
        if (request == null) request = new HttpRequest();
        request.setUrl("auth/msg/detail")
                .addParam("kinds", String.valueOf(msgVo.kinds))
                .addParam("start", String.valueOf(pageIndex))
                .addParam("length", String.valueOf(pageSize))
                .addParam("id", UserStore.getLoginUser().id)
                .setSuccessListener((code, data, msg) -> {
                    // Old rows stay visible during a refresh and are replaced only when page 1
                    // comes back. The read event for this kind is posted once per first-page load.
                    if (pageIndex == 1) {
                        details.clear();
                        adapter.notifyDataSetChanged();

                        EventBus.getDefault().post(new MsgReadEvent(msgVo.kinds));
                    }
                    loader.hideLoading();
                    // A null or empty parse result falls into the else branch below.
                    List<MsgDetailVo> list = JSON.parseArray(data, MsgDetailVo.class);
                    if (list != null && list.size() > 0) {
                        details.addAll(list);
                        adapter.notifyDataSetChanged();
                        // Example: 7 rows is fewer than 10, so paging ends now. A full page of
                        // exactly 10 leaves load-more on, and the next, empty page ends paging
                        // through the else branch.
                        if (list.size() < pageSize) {
                            ToastUtil.show("已加载全部");
                            adapter.hideLoadMore();
                        }
                    } else {
                        // An empty first page shows the empty state instead of the list.
                        if (pageIndex == 1) {
                            loader.showEmpty();
                        } else {
                            ToastUtil.show("已加载全部");
                            adapter.hideLoadMore();
                        }
                    }
                })
                .setErrorListener((c, m) -> loader.showError())
                .setFinishListener(() -> loader.hideLoading())
                .execute();
    }

    private void initViews() {
        initToolbar(msgVo.getName());
        SwipeRefreshLayout refreshLayout = findViewById(R.id.swipeRefreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        loader = new LoadingView(refreshLayout);
        // Every row gets the same avatar, the icon of the message kind, plus its own time and
        // content.
        SimpleAdapter<MsgDetailVo> detailAdapter = new SimpleAdapter<MsgDetailVo>(context, R.layout.app_item_msg_detail, details) {
            @Override
            protected void convert(AdapterViewHolder helper, MsgDetailVo item, int position) {
                helper.setText(R.id.time_tv, DateUtils.format(item.createdate));
                helper.setText(R.id.content_tv, item.content);
                helper.setImageResource(R.id.avatar_iv, msgVo.getIcon());
            }
        };
        // The wrapper adds the load-more footer around the detail list and calls onLoadMore
        // through the listener set next.
        adapter = new LoadMoreAdapter<>(detailAdapter);
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        SwipeRefreshUtil.setup(refreshLayout, this);
        loader.setRefreshLayout(refreshLayout);
        // Retry after an error starts over from page 1 with the loading view shown.
        loader.setRetryListener(v -> reload());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending page request when the screen is destroyed.
        RequestUtil.cancel(request);
    }
}

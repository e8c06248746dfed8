/*
 * Base screen for a paged list: a LoadMoreAdapter wraps the subclass's adapter inside a
 * swipe-to-refresh RecyclerView, and pageNo tells the subclass's loadData which page to fetch.
 * Pulling down resets pageNo to 1 and clears the adapter, while reaching the end of the list
 * increments pageNo and loads again. Subclasses report outcomes through onNoMoreData and
 * onLoadError, which branch on whether the first page or a later one was being loaded. The shared
 * request is cancelled when the activity is destroyed.
 */
package com.dallavan.baselib.activity.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dallavan.baselib.R;
import com.dallavan.baselib.adapter.BaseListAdapter;
import com.dallavan.baselib.adapter.loadmore.LoadMoreAdapter;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.SwipeRefreshUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.loading.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 具有分页加载功能的RecyclerView
 */
public abstract class BaseLoadMoreActivity<T> extends BaseActivity {
    /**
     * Page counter starting at 1. Load-more increments it and refresh resets it, so subclasses
     * read it when building each request.
     */
    protected int pageNo = 1;
    protected HttpRequest request;
    protected List<T> dataList = new ArrayList<>();
    protected LoadMoreAdapter<T> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = new HttpRequest();
        // initView is not called here. A subclass must call it after this, or adapter and
        // loader stay null.
        setContentView(getLayoutId());
    }

    protected int getLayoutId() {
        return R.layout.base_activity_swipe_refresh;
    }


    protected void initView() {
        initToolbar(getPageTitle());
        initRecyclerView();
    }

    protected abstract String getPageTitle();

    protected void initRecyclerView() {
        // The subclass's adapter is wrapped so the end of the list is reported through
        // loadMoreListener.
        adapter = new LoadMoreAdapter<>(createAdapter());
        adapter.setOnLoadMoreListener(loadMoreListener);
        adapter.finishLoadMore();//把"加载完成"显示出来
        SwipeRefreshLayout refreshLayout = findViewById(R.id.swipeRefreshLayout);

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        SwipeRefreshUtil.setup(refreshLayout, refreshListener);

        // loader is assigned only here, so hideLoading, onNoMoreData and onLoadError depend on
        // initView having run first.
        loader = new LoadingView(refreshLayout);
        loader.setContentView(refreshLayout);
    }

    protected abstract BaseListAdapter<T> createAdapter();


    private LoadMoreAdapter.OnLoadMoreListener loadMoreListener = new LoadMoreAdapter
            .OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Advances before loadData so the subclass requests the next page, e.g. after page 1
            // it asks for page 2.
            pageNo++;
            loadData();
        }
    };

    public void hideLoading() {
        loader.hideLoading();
    }

    /**
     * 没有更多数据了
     */

    public void onNoMoreData() {
        if (pageNo == 1) {//第一页无数据，需要显示空布局
            loader.setRefreshListener(refreshListener);
        } else {//否则显示加载完成的布局
            ToastUtil.show("已加载全部");
            adapter.finishLoadMore();
        }
    }


    protected void onLoadError(String msg) {
        ToastUtil.show(msg);
        if (pageNo == 1) {//第一页加载失败，显示错误提示的布局
            loader.setRetryListener(v -> onRetryClick(v));
        } else {//加载失败，取消显示加载中
            adapter.finishLoadMore();
        }

    }


    protected SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            pageNo = 1;
            // Clearing before loadData keeps the fresh first page from being appended after the
            // rows of older pages.
            adapter.clear();
            BaseLoadMoreActivity.this.loadData();
        }
    };


    protected abstract void loadData();


    protected abstract int getPageSize();


    private void onRetryClick(View v) {
        reloadData();
    }

    protected abstract void reloadData();


    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestUtil.cancel(request);
    }
}

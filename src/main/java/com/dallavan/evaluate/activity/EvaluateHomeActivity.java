/*
 * Lists the evaluations for the current family member's first medical card, paged ten at a time
 * with pull-to-refresh and a load-more footer. loadCardList runs first and again on each member
 * change, retry or saved evaluation; it picks the card, hands it to the adapter and calls
 * onRefresh, which resets to page 1 and calls loadEvaluateList. Each page's entries are wrapped as
 * AdapterVo items flagged done or open and appended to the items list the adapter shows. page,
 * card and the footer state are shared by these callbacks, and a list request needs card to be
 * set.
 */
package com.dallavan.evaluate.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.BaseChangeFamilyActivity;
import com.dallavan.baselib.adapter.LoadMoreAdapter;
import com.dallavan.baselib.util.SwipeRefreshUtil;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.model.CardVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.loading.LoadingView;
import com.dallavan.evaluate.R;
import com.dallavan.evaluate.adapter.EvaluateAdapter;
import com.dallavan.evaluate.event.EvaluateSuccessEvent;
import com.dallavan.evaluate.model.AdapterVo;
import com.dallavan.evaluate.model.EvaluateVo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：满意度评价首页列表
 */

@Route(path = "/evaluate/EvaluateHomeActivity")
public class EvaluateHomeActivity extends BaseChangeFamilyActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreAdapter.LoadMoreListener {
    /**
     * Backing list of the wrapped EvaluateAdapter; cleared on a page-1 success and appended to for
     * each page.
     */
    private List<AdapterVo> items = new ArrayList<>();
    private LoadMoreAdapter adapter;
    private HttpRequest request;
    /**
     * 1-based page sent to the server; onRefresh resets it and onLoadMore advances it before
     * requesting.
     */
    private int page = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate_activity_home);
        initViews();
        loadCardList();
    }

    private void initViews() {
        initToolbar("满意度评价");

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        EvaluateAdapter evaluateAdapter = new EvaluateAdapter(context, items);
        adapter = new LoadMoreAdapter<>(evaluateAdapter);
        // No footer until the card has loaded: binding it loads a page for the card.
        adapter.hideLoadMore();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        SwipeRefreshUtil.setup(swipeRefreshLayout, this);
        loader = new LoadingView(swipeRefreshLayout);
        loader.setRefreshLayout(swipeRefreshLayout);
        // A retry after an error starts over from the card list, not only the failed page.
        loader.setRetryListener(v -> loadCardList());
    }

    private void loadCardList() {
        loader.showLoading();
        // Uses httpRequest from the parent activity, separate from request, which carries the
        // evaluation list calls.
        httpRequest.setUrl("auth/ainfo/card/list")
                .addParam("fid", family.id)
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((msg, data, extra) -> {
                    List<CardVo> list = JSON.parseArray(data, CardVo.class);
                    if (list != null && list.size() > 0) {
                        // Only the first card returned is used.
                        card = list.get(0);
                        ((EvaluateAdapter) adapter.getWrappedAdapter()).setCard(card);
                        onRefresh();
                    } else {
                        // Without a card no evaluation request is made; the empty state and a bind
                        // prompt are shown instead. No card of an earlier member stays.
                        card = null;
                        loader.showEmpty();
                        showBindCardDialog();
                    }
                })
                .setErrorListener((code, msg) -> {
                    loader.showError();
                    ToastUtil.show(msg);
                })
                .execute();
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Brings back the footer that an earlier last page may have hidden.
        adapter.useDefaultLayout();
        loadEvaluateList();
    }

    @Override
    public void onLoadMore() {
        // page advances before the request; only onRefresh sets it back to 1.
        page++;
        loadEvaluateList();
    }

    /**
     * 加载满意度评价列表
     */
    private void loadEvaluateList() {
        if (request == null) {
            request = new HttpRequest();
        }
        // card is set here, since loadCardList calls onRefresh only after choosing one; page and
        // length ask for one slice of pageSize entries.
        request.setUrl("auth/appraise/list")
                .addParam("uid", UserStore.getLoginUser().id)
                .addParam("hospitalCode", UserStore.getHospital().code)
                .addParam("patientMedicalCardType", card.cardtype)
                .addParam("patientMedicalCardNumber", card.cardnum)
                .addParam("page", String.valueOf(page))
                .addParam("length", String.valueOf(pageSize))
                .setSuccessListener((msg, data, extra) -> {
                    // Clearing only once the first page arrives keeps the old rows on screen while
                    // a refresh is pending.
                    if (page == 1) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }
                    loader.showContent();
                    List<EvaluateVo> list = JSON.parseArray(data, EvaluateVo.class);
                    if (list != null && list.size() > 0) {
                        addEvaluates(list);
                        adapter.notifyDataSetChanged();
                        // A short page ends paging, e.g. 7 of 10 hides the footer; a full page of
                        // 10 keeps it, and the next load-more may then come back empty.
                        if (list.size() < pageSize) {
                            ToastUtil.show("已加载全部");
                            adapter.hideLoadMore();
                        }
                    } else {
                        // An empty first page shows the empty state; an empty later page just ends
                        // paging.
                        if (page == 1) {
                            loader.showEmpty();
                        } else {
                            ToastUtil.show("已加载全部");
                            adapter.hideLoadMore();
                        }
                    }
                })
                .setErrorListener((code, msg) -> {
                    loader.showError();
                    ToastUtil.show(msg);
                }).
                setFinishListener(() -> loader.hideLoading())
                .execute();
    }

    private void addEvaluates(List<EvaluateVo> list) {
        for (EvaluateVo vo : list) {
            // appraiseState 1 goes to evaluatedVo as done; any other value goes to unEvaluatedVo
            // as open, so each item has exactly one of the two set.
            if (vo.appraiseState == 1) {
                AdapterVo adapterVo = new AdapterVo();
                adapterVo.evaluatedVo = vo;
                adapterVo.isEvaluated = true;
                items.add(adapterVo);
            } else {
                AdapterVo adapterVo = new AdapterVo();
                adapterVo.unEvaluatedVo = vo;
                adapterVo.isEvaluated = false;
                items.add(adapterVo);
            }
        }
    }

    @Override
    protected void onFamilyChanged() {
        // A different member has different cards, so the card and the list start over.
        loadCardList();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvaluateSuccessEvent(EvaluateSuccessEvent event) {
        loadCardList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a list request still in flight; request is null if no list was ever requested.
        RequestUtil.cancel(request);
    }
}

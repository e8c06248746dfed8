/*
 * Shows the queue status of the selected family member in a list that can be refreshed by swiping.
 * Loading runs in two stages: loadCardList fetches the member's cards and keeps the first one in
 * the inherited card field, then onRefresh queries the queue with that card plus the member's
 * identity card. Both stages report to the shared loader, and whichever stage ends the chain stops
 * the spinner. onCreate, a family change and the loader's retry start at the card stage, while
 * onRefresh repeats only the queue stage.
 */
package com.dallavan.queue.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.BaseChangeFamilyActivity;
import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.adapter.SimpleAdapter;
import com.dallavan.baselib.util.SwipeRefreshUtil;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.model.CardVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.loading.LoadingView;
import com.dallavan.queue.R;
import com.dallavan.queue.model.QueueVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 排队叫号
 */
@Route(path = "/queue/QueueActivity")
public class QueueActivity extends BaseChangeFamilyActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The adapter holds this same list object, so refreshed rows must be copied into it in place
     * rather than assigned as a new list.
     */
    private SimpleAdapter<QueueVo> adapter;
    private List<QueueVo> queueList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.queue_activity);
        initViews();
        loadCardList();
    }

    private void initViews() {
        initToolbar("排队叫号");
        adapter = new SimpleAdapter<QueueVo>(context, R.layout.queue_item, queueList) {
            @Override
            protected void convert(AdapterViewHolder holder, QueueVo item, int position) {
                holder.setText(R.id.dept_tv, item.departmentName);
                holder.setText(R.id.doc_tv, item.doctorName);
                holder.setText(R.id.current_num_tv, item.currentNumber);
                holder.setText(R.id.my_num_tv, item.serialNumber);
                holder.setText(R.id.address_tv, item.getAddress());
                // The divider is hidden only on position 0, so dividers separate rows without one
                // above the first row.
                holder.setVisible(R.id.divider, position != 0);
            }
        };
        RecyclerView recyclerview = findViewById(R.id.recyclerview);
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerview.setLayoutManager(new LinearLayoutManager(context));
        recyclerview.setAdapter(adapter);
        // This activity is passed as the OnRefreshListener, so onRefresh is its swipe callback.
        SwipeRefreshUtil.setup(swipeRefreshLayout, this);
        loader = new LoadingView(swipeRefreshLayout);
        loader.setRefreshLayout(swipeRefreshLayout);
        // Retry goes back to the card request rather than to onRefresh, so a failed card lookup is
        // retried too.
        loader.setRetryListener(view -> loadCardList());
    }

    /**
     * Uses the inherited httpRequest, not the request field. Example: if three cards come back,
     * index 0 becomes card and onRefresh takes over, and its finish listener hides the spinner.
     * Only the empty and error branches hide it here.
     */
    private void loadCardList() {
        loader.showLoading();
        httpRequest.setUrl("auth/ainfo/card/list")
                .addParam("fid", family.id)
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((msg, data, extra) -> {
                    List<CardVo> list = JSON.parseArray(data, CardVo.class);
                    if (list != null && list.size() > 0) {
                        card = list.get(0);
                        onRefresh();
                    } else {
                        // With no card there is no queue query, so the spinner is stopped here and
                        // the user is asked to bind a card. No card of an earlier member stays.
                        card = null;
                        loader.showEmpty();
                        loader.hideLoading();
                        showBindCardDialog();
                    }
                })
                .setErrorListener((errorCode, error) -> {
                    loader.showError();
                    // No queue query follows an error, so the spinner has to be stopped here.
                    loader.hideLoading();
                    ToastUtil.show(error);
                })
                .execute();
    }

    /**
     * The queue request is created on the first refresh and reused afterwards; it is the request
     * that onDestroy cancels.
     */
    private HttpRequest request;

    @Override
    public void onRefresh() {
        if (request == null) {
            request = new HttpRequest();
        }
        // Needs card to have been set by loadCardList. patientCode is always sent as an empty
        // string, and the identity card type and number come from family.
        request.setUrl("auth/queuingUp/list")
                .addParam("hospitalCode", UserStore.getHospital().code)
                .addParam("patientMedicalCardType", card.cardtype)
                .addParam("patientMedicalCardNumber", card.cardnum)
                .addParam("patientCode", "")
                .addParam("patientIdentityCardType", family.cardtype)
                .addParam("patientIdentityCardNumber", family.idcard)
                .setSuccessListener((msg, data, extra) -> {
                    List<QueueVo> list = JSON.parseArray(data, QueueVo.class);
                    // An empty reply switches to the empty state but keeps the old rows in
                    // queueList and the adapter.
                    if (list != null && list.size() > 0) {
                        queueList.clear();
                        queueList.addAll(list);
                        adapter.notifyDataSetChanged();
                        loader.showContent();
                    } else {
                        loader.showEmpty();
                    }
                })
                .setErrorListener((errorCode, error) -> {
                    ToastUtil.show(error);
                    loader.showError();
                })
                .setFinishListener(() -> loader.hideLoading())
                .execute();
    }

    @Override
    protected void onFamilyChanged() {
        // The old card belongs to the previous member, so the card lookup runs again before any
        // queue query.
        loadCardList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestUtil.cancel(request);
    }
}

/*
 * Shows the paid records for one card and family member: the card number drawn as a barcode above
 * a list filtered by three tabs, today, unexecuted and all. onRefresh fetches the records into
 * payedList, and a non-empty result starts a LoadTask. That task builds the flat rows for the
 * selected tab in the background and swaps them into displayList, which the adapter shows. Tab
 * clicks change selectedTab and rerun LoadTask on the data already held, with no new request.
 * updateCard and refresh let the host activity switch card or reload.
 */
package com.dallavan.pay.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.barcode.BarcodeUtils;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.SwipeRefreshUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.fragment.BaseFragment;
import com.dallavan.baselib.model.CardVo;
import com.dallavan.baselib.model.FamilyVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.loading.LoadingView;
import com.dallavan.pay.R;
import com.dallavan.pay.adapter.PayedListAdapter;
import com.dallavan.pay.model.PayedVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 已支付界面
 */
public class PayedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    PayedListAdapter adapter;

    private RecyclerView recyclerView;
    private ImageView qrCodeView;
    private TextView todayTab;
    private TextView unexecutedTab;
    private TextView allTab;

    /**
     * Tab views in index order: 0 today, 1 unexecuted, 2 all. updateTabs relies on this order to
     * match selectedTab.
     */
    private List<View> tabs;

    private CardVo cardVo;
    private FamilyVo familyVo;
    private HttpRequest requestClient;
    private TextView invoiceNumberTv;
    private LoadTask loadTask;

    /**
     * Index of the active filter in tabs. It starts at 2, so the all view is used first.
     */
    private int selectedTab = 2;

    /**
     * Raw records from the last successful request; LoadTask filters from this list.
     */
    List<PayedVo> payedList = new ArrayList<>();
    /**
     * Rows the adapter shows: each record, then its cost entries, then a divider. It is cleared
     * and refilled in place because the adapter holds this exact list.
     */
    List<PayedVo> displayList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            familyVo = getArguments().getParcelable("familyVO");
            cardVo = getArguments().getParcelable("cardVO");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pay_fragment_payed, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reloadList();
    }

    private void initViews() {
        adapter = new PayedListAdapter(context, displayList);
        SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        loadingView = new LoadingView(swipeRefreshLayout);
        loadingView.setRefreshLayout(swipeRefreshLayout);
        SwipeRefreshUtil.setup(swipeRefreshLayout, this);
        loadingView.setRetryListener(view -> reloadList());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        tabs = new ArrayList<>(3);
        todayTab = rootView.findViewById(R.id.tab_today);
        todayTab.setOnClickListener(this);
        unexecutedTab = rootView.findViewById(R.id.tab_unexcuted);
        unexecutedTab.setOnClickListener(this);
        allTab = rootView.findViewById(R.id.tab_all);
        allTab.setOnClickListener(this);
        tabs.add(todayTab);
        tabs.add(unexecutedTab);
        tabs.add(allTab);

        qrCodeView = rootView.findViewById(R.id.iv_code);


        invoiceNumberTv = rootView.findViewById(R.id.tv_invoiceNumber);

        bindCard();
    }

    private void bindCard() {
        // A missing card or card number gives an empty string, which is still shown and passed to
        // the barcode builder.
        String cardNum = "";
        if (cardVo != null && cardVo.cardnum != null)
            cardNum = cardVo.cardnum;
        invoiceNumberTv.setText(cardNum);
        // The view is three quarters of the screen wide and a quarter of that high. On a 1080 px
        // screen this gives 810 by 202 px, and the 1200 by 200 bitmap is scaled into it.
        int width = ScreenUtil.getScreenWidth() * 3 / 4;
        qrCodeView.getLayoutParams().width = width;
        qrCodeView.getLayoutParams().height = width / 4;
        Bitmap bitmap = BarcodeUtils.createBarcodeBitmap(context, cardNum, 1200, 200, false);
        qrCodeView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View view) {
        // Each tab sets its own index; clicks from any other view change nothing.
        if (view == todayTab) {
            selectedTab = 0;
            updateTabs();
        } else if (view == unexecutedTab) {
            selectedTab = 1;
            updateTabs();
        } else if (view == allTab) {
            selectedTab = 2;
            updateTabs();
        }
    }

    private void updateTabs() {
        int index = 0;
        for (View t : tabs) {
            // The selected tab is disabled and the other two are enabled. For example, selectedTab
            // 1 disables only unexecutedTab.
            t.setEnabled(index != selectedTab);
            index++;
        }
        // Refilters the payedList already held; no request is made.
        startLoad();
    }

    private void startLoad() {
        // Each call starts a fresh task. Only the latest one is kept, so onDestroy can check and
        // cancel it.
        loadTask = new LoadTask();
        loadTask.execute();
    }

    private void reloadList() {
        loadingView.showLoading();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (requestClient == null) {
            requestClient = new HttpRequest();
        }
        requestClient.setUrl("auth/diagnosispayment/listPaymented")
                .addParam("hospitalCode", UserStore.getHospital().code)
                .addParam("patientMedicalCardType", cardVo.cardtype)
                .addParam("patientMedicalCardNumber", cardVo.cardnum)
                .addParam("patientCode", "")
                .addParam("patientIdentityCardType", UserStore.getLoginUser().cardtype)
                .addParam("patientIdentityCardNumber", UserStore.getLoginUser().idcard)
                .addParam("outpatientTpye", "1")
                .addParam("fid", familyVo.id)
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((msg, body, extra) -> {
                    // A non-empty result replaces payedList and rebuilds the rows for the current
                    // tab. An empty or unparsable body shows the empty state. The old list is
                    // replaced, not cleared, as a LoadTask may still be reading it.
                    List<PayedVo> list = JSON.parseArray(body, PayedVo.class);
                    payedList = new ArrayList<>();
                    if (list != null && list.size() > 0) {
                        payedList = list;
                        startLoad();
                    } else
                        loadingView.showEmpty();
                })
                .setErrorListener((code, message) -> {
                    ToastUtil.show(message);
                    loadingView.showError();
                })
                .setFinishListener(() -> loadingView.hideLoading())
                .execute();
    }

    /**
     * Switches to another card or family member: the barcode is redrawn and the list is reloaded
     * with loading shown.
     */
    public void updateCard(CardVo cardVO, FamilyVo familyVO) {
        this.cardVo = cardVO;
        this.familyVo = familyVO;

        bindCard();
        reloadList();
    }

    public void refresh() {
        reloadList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestUtil.cancel(requestClient);
        // Only a task in the RUNNING state is cancelled, with interruption allowed. A pending or
        // finished task is left as it is.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
            loadTask.cancel(true);
    }

    /**
     * Builds the rows for the selected tab off the UI thread, reading payedList and selectedTab as
     * they are while it runs.
     */
    private class LoadTask extends AsyncTask<Void, Void, List<PayedVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingView.showLoading();
        }

        @Override
        protected List<PayedVo> doInBackground(Void... voids) {
            // A raw list, because it holds records, their cost entries and divider rows together.
            List items = new ArrayList<>();
            for (PayedVo vo : payedList) {
                // Every record is marked expanded before it is placed in the rows.
                vo.isExpanded = true;
                // The today and unexecuted filters keep a record only if it passes the check and
                // has cost entries. They then add the record, its costs and a divider; a record
                // that fails adds nothing.
                if (selectedTab == 0) {
                    List costVoList = new ArrayList<>();
                    if (vo.isToday())
                        costVoList.addAll(vo.costList);
                    if (costVoList.size() > 0) {
                        items.add(vo);
                        items.addAll(costVoList);
                        items.add(PayedVo.getDivider());
                    }
                }
                if (selectedTab == 1) {
                    List costVoList = new ArrayList<>();
                    if (vo.isUnExecuted())
                        costVoList.addAll(vo.costList);
                    if (costVoList.size() > 0) {
                        items.add(vo);
                        items.addAll(costVoList);
                        items.add(PayedVo.getDivider());
                    }
                }
                // The all filter adds every record and a divider, plus the record's costs only
                // when hasCostList reports some.
                if (selectedTab == 2) {
                    items.add(vo);
                    if (vo.hasCostList()) {
                        items.addAll(vo.costList);
                    }
                    items.add(PayedVo.getDivider());
                }
            }
            return items;
        }

        @Override
        protected void onPostExecute(List<PayedVo> result) {
            super.onPostExecute(result);
            // Scrolls back to the top, then replaces the rows in place so the adapter keeps the
            // same list object.
            recyclerView.scrollToPosition(0);
            displayList.clear();
            // No matching rows, for example nothing paid today, shows the empty state over the
            // cleared list.
            if (result.size() <= 0) {
                loadingView.showEmpty();
                adapter.notifyDataSetChanged();
            } else {
                displayList.addAll(result);
                loadingView.showContent();
                adapter.notifyDataSetChanged();
            }
        }
    }
}

/*
 * Lets the user pick one family member as the current patient and reports the choice. The starting
 * selection arrives as the familyVo extra. The list comes from the contact-list endpoint for the
 * logged-in user and shows the user's own entry first. Each row marks the entry whose id matches
 * the current selection. Tapping a row changes only the in-memory selection. The toolbar's confirm
 * text posts PatientChangedEvent with that selection and closes the screen. Pull-to-refresh and
 * the loader's retry both rerun the same request, which is cancelled on destroy.
 */
package com.dallavan.baselib.activity.common;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.R;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.adapter.SimpleAdapter;
import com.dallavan.baselib.event.PatientChangedEvent;
import com.dallavan.baselib.model.FamilyVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.SwipeRefreshUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.loading.LoadingView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择家庭成员
 */
@Route(path = "/baselib/ChangeFamilyActivity")
public class ChangeFamilyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Current selection. Row taps replace it and confirm sends it. It must be non-null when rows
     * bind, since convert reads its id.
     */
    @Autowired
    public FamilyVo familyVo;
    private List<FamilyVo> familyList = new ArrayList<>();
    private SimpleAdapter<FamilyVo> adapter;
    private HttpRequest familyRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_change_family);
        // Injection must come before initViews and refreshData, because row binding compares
        // against familyVo.
        ARouter.getInstance().inject(this);
        initViews();
        refreshData();
    }

    private void initViews() {
        initToolbar("切换就诊人");
        adapter = new SimpleAdapter<FamilyVo>(context, R.layout.base_item_select_family, familyList) {
            @Override
            protected void convert(AdapterViewHolder holder, FamilyVo familyVo, int position) {
                holder.setText(R.id.name_tv, familyVo.name);
                holder.setText(R.id.relation_tv, familyVo.relationtitle);
                holder.setImageResource(R.id.sex_iv, familyVo.getSexIcon());
                // TextUtils.equals compares the ids and treats two nulls as equal. The row whose
                // id matches the selection gets the selected icon and every other row gets the
                // unselected one.
                if (TextUtils.equals(ChangeFamilyActivity.this.familyVo.id, familyVo.id)) {
                    holder.setImageDrawable(R.id.select_iv, ContextCompat.getDrawable(context, R.drawable.base_selected));
                } else {
                    holder.setImageDrawable(R.id.select_iv, ContextCompat.getDrawable(context, R.drawable.base_unselected));
                }

                holder.getItemView().setOnClickListener(v -> {
                    ChangeFamilyActivity.this.familyVo = familyVo;
                    // Rebinds all rows, so the previous selection's icon turns off and the tapped
                    // row's icon turns on.
                    notifyDataSetChanged();
                });
            }
        };
        SwipeRefreshLayout refreshLayout = findViewById(R.id.swipeRefreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        // The loader switches the refresh area between loading, content, empty and error states.
        // Its retry listener reruns refreshData.
        loader = new LoadingView(refreshLayout);
        loader.setRefreshLayout(refreshLayout);
        SwipeRefreshUtil.setup(refreshLayout, this);
        loader.setRetryListener(view -> refreshData());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    private void refreshData() {
        // Shows the full-page loading state before the request starts. onRefresh, which is also
        // the swipe listener, skips this step.
        loader.showLoading();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // One request object is reused, so onDestroy has a single reference to cancel.
        if (familyRequest == null) {
            familyRequest = new HttpRequest();
        }
        familyRequest.setUrl("auth/ainfo/contact/list")
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((msg, response, extra) -> {
                    List<FamilyVo> tempList = JSON.parseArray(response, FamilyVo.class);
                    // A null or empty result shows the empty state and leaves the old list
                    // unchanged. With no contacts returned, the user's own entry is not shown
                    // either.
                    if (tempList != null && tempList.size() > 0) {
                        loader.showContent();
                        familyList.clear();
                        // 添加本人信息
                        familyList.add(UserStore.getSelfFamily());
                        // Contacts follow the user's own entry. For example, two returned contacts
                        // give a three-row list.
                        familyList.addAll(tempList);
                        adapter.notifyDataSetChanged();
                    } else {
                        loader.showEmpty();
                    }
                })
                .setErrorListener((errorCode, message) -> {
                    ToastUtil.show(message);
                    loader.showError();
                })
                .setFinishListener(() -> loader.hideLoading())
                .execute();
    }

    private void confirmSelection() {
        // Posts whatever familyVo holds now, which is the injected value if no row was tapped.
        EventBus.getDefault().post(new PatientChangedEvent(familyVo));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu_common_tv, menu);
        TextView textView = (TextView) menu.findItem(R.id.item_common).getActionView();
        textView.setText("确定");
        textView.setOnClickListener(v -> {
            confirmSelection();
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the shared request when the screen is torn down.
        RequestUtil.cancel(familyRequest);
    }
}

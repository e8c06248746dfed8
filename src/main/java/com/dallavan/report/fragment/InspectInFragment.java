/*
 * Lists a family member's inspection reports for a date range, using the listInspectionReport
 * endpoint with source "2". onActivityCreated fixes a default range, builds the list and date
 * picker, then loads. The initial call, the date picker, the retry button and pull-to-refresh all
 * funnel into onRefresh. onRefresh reuses a single HttpRequest and, on success, replaces the items
 * backing the adapter. Tapping a row opens the inspection detail screen with the member and that
 * report.
 */
package com.dallavan.report.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.adapter.SimpleAdapter;
import com.dallavan.baselib.util.DateUtils;
import com.dallavan.baselib.util.SwipeRefreshUtil;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.fragment.BaseFragment;
import com.dallavan.baselib.model.FamilyVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.loading.LoadingView;
import com.dallavan.report.R;
import com.dallavan.report.model.InspectVo;
import com.dallavan.report.view.SelectDateView;

import java.util.ArrayList;
import java.util.List;

public class InspectInFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Comes only from the "familyVo" argument; onRefresh dereferences its id, cardtype and idcard,
     * so the argument is expected.
     */
    private FamilyVo family;

    /**
     * Range sent as beginDate/endDate: set to defaults in onActivityCreated, replaced whenever the
     * date picker searches.
     */
    private String beginDate;
    private String endDate;

    /**
     * Lazily created on the first onRefresh and reused by every later load; onDestroy cancels that
     * same object.
     */
    private HttpRequest request;

    private SimpleAdapter<InspectVo> adapter;
    /**
     * List passed to the adapter; a successful load clears and refills it in place, then notifies
     * the adapter.
     */
    private List<InspectVo> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            family = getArguments().getParcelable("familyVo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.report_fragment_report, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The default range ends today; its start comes from DateUtils.getBeginDate applied to
        // that end date.
        endDate = DateUtils.getToday();
        beginDate = DateUtils.getBeginDate(endDate);
        // Has to run before refresh, whose first step is showLoading on the loadingView built
        // here.
        setupList();
        setupDateSelector();
        refresh();
    }

    private void setupList() {
        adapter = new SimpleAdapter<InspectVo>(context, R.layout.report_item_common, items) {
            @Override
            protected void convert(AdapterViewHolder holder, InspectVo vo, int position) {
                holder.setText(R.id.name_tv, vo.inspectName);
                holder.setText(R.id.address_tv, vo.hospitalName);
                holder.setText(R.id.date_tv, vo.examTime);
                // The listener captures this row's vo, so the detail screen receives the tapped
                // inspection and family.
                holder.getItemView().setOnClickListener(v -> ARouter.getInstance().build("/report/InspectDetailActivity")
                        .withParcelable("familyVo", family).withParcelable("inspectVo", vo).navigation());
            }
        };

        SwipeRefreshLayout refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // This fragment acts as the refresh listener, so a pull gesture reaches onRefresh
        // directly, without showLoading.
        SwipeRefreshUtil.setup(refreshLayout, this);

        loadingView = new LoadingView(refreshLayout);
        loadingView.setRefreshLayout(refreshLayout);
        // Retry routes through refresh so the loading state is shown again first.
        loadingView.setRetryListener(v -> refresh());
    }

    private void setupDateSelector() {
        SelectDateView datePickerView = rootView.findViewById(R.id.select_date_view);
        // The lambda parameter endDate shadows the field, hence the explicit this for both
        // assignments.
        datePickerView.setOnSearchReportListener((startDate, endDate) -> {
            this.beginDate = startDate;
            this.endDate = endDate;
            refresh();
        });
    }

    private void refresh() {
        loadingView.showLoading();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (request == null) {
            request = new HttpRequest();
        }
        // Card type and number are sent empty; identity comes from family id and identity card.
        // Only source ("2" here, "1" in InspectOutFragment) differs from the out-patient request.
        request.setUrl("auth/inspectionreport/listInspectionReport")
                .addParam("hospitalCode", UserStore.getHospital().code)
                .addParam("patientMedicalCardType", "")
                .addParam("patientMedicalCardNumber", "")
                .addParam("patientCode", family.id)
                .addParam("source", "2")
                .addParam("patientIdentityCardType", family.cardtype)
                .addParam("patientIdentityCardNumber", family.idcard)
                .addParam("beginDate", beginDate)
                .addParam("endDate", endDate)
                .setSuccessListener((msg, body, extra) -> {
                    List<InspectVo> inspectVos = JSON.parseArray(body, InspectVo.class);
                    // When parsing yields null or an empty list, e.g. from a body of "[]", the
                    // list is cleared so rows from the previous range vanish, and the empty state
                    // shows.
                    if (inspectVos != null && inspectVos.size() > 0) {
                        items.clear();
                        items.addAll(inspectVos);
                        adapter.notifyDataSetChanged();
                        loadingView.showContent();
                    } else {
                        items.clear();
                        adapter.notifyDataSetChanged();
                        loadingView.showEmpty();
                    }
                })
                .setErrorListener((code, message) -> {
                    // Items are not touched on error; the indicator is hidden and the server
                    // message toasted.
                    loadingView.hideLoading();
                    ToastUtil.show(message);
                })
                .setFinishListener(() -> loadingView.hideLoading())
                .execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestUtil.cancel(request);
    }
}

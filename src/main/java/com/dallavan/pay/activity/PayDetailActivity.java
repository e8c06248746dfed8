/*
 * Shows the cost breakdown of one outpatient payment. The route injects a ToPayVo, onCreate binds
 * the header labels and an item list, and then it requests the details using that record's
 * identification number and prescription. A successful response fills the department, doctor and
 * total labels and appends the cost items to the list backing the adapter. The request client is
 * kept in a field so onDestroy can cancel it.
 */
package com.dallavan.pay.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.adapter.SimpleAdapter;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.util.FormatUtil;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.pay.R;
import com.dallavan.pay.model.PayDetailItemVo;
import com.dallavan.pay.model.PayDetailVo;
import com.dallavan.pay.model.ToPayVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付明细页
 */
@Route(path = "/pay/PayDetailActivity")
public class PayDetailActivity extends BaseActivity {
    /**
     * Filled from the route extras by ARouter's inject call in onCreate. loadDetail reads its
     * fields, so the page must be opened with it set.
     */
    @Autowired
    public ToPayVo toPayVo;

    private TextView deptTv;
    private TextView doctorTv;
    private TextView costTv;
    /**
     * Backs itemAdapter. showDetail appends to this same list object, so it must not be reassigned
     * once the adapter is built.
     */
    private List<PayDetailItemVo> items = new ArrayList<>();
    private SimpleAdapter<PayDetailItemVo> itemAdapter;
    private HttpRequest requestClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity_detail);
        // Injection has to come before loadDetail, which reads toPayVo.
        ARouter.getInstance().inject(this);
        initViews();
        loadDetail();
    }

    private void initViews() {
        initToolbar("支付明细");
        deptTv = findViewById(R.id.dept_tv);
        doctorTv = findViewById(R.id.doc_tv);
        costTv = findViewById(R.id.cost_tv);

        // Each row shows the item's name, unit, unit price, count and line total, each passed
        // through FormatUtil.
        itemAdapter = new SimpleAdapter<PayDetailItemVo>(context, R.layout.pay_item_detail, items) {
            @Override
            protected void convert(AdapterViewHolder holder, PayDetailItemVo item, int position) {
                holder.setText(R.id.item_tv, item.costName);
                holder.setText(R.id.unit_tv, FormatUtil.formatUnit(item.unit));
                holder.setText(R.id.cost_tv, FormatUtil.formatMoney(item.price));
                holder.setText(R.id.quantity_tv, FormatUtil.formatCount(item.itemNumber));
                holder.setText(R.id.total_cost_tv, FormatUtil.formatMoney(item.amount));
            }
        };
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(itemAdapter);
    }

    private void loadDetail() {
        showLoading();
        // Created lazily and then reused, so onDestroy cancels the same client that made the
        // request.
        if (requestClient == null)
            requestClient = new HttpRequest();
        requestClient.setUrl("auth/diagnosispayment/paymentDetails")
                .addParam("hospitalCode", UserStore.getHospital().code)
                .addParam("identificationNumber", toPayVo.identificationNumber)
                .addParam("medicalPrescription", toPayVo.medicalPrescription + "")
                .addParam("outpatientTpye", "1")
                .setSuccessListener((msg, body, extra) -> {
                    PayDetailVo detailVo = JSON.parseObject(body, PayDetailVo.class);
                    // A body that fastjson parses to null is treated as a failure and only shows a
                    // toast, so the labels stay blank.
                    if (detailVo != null)
                        showDetail(detailVo);
                    else
                        ToastUtil.show("请求失败");
                })
                .setErrorListener((code, message) -> ToastUtil.show(message))
                .setFinishListener(this::hideLoading)
                .execute();
    }

    private void showDetail(PayDetailVo detailVo) {
        deptTv.setText(detailVo.departmentName);
        doctorTv.setText(detailVo.doctorName);
        costTv.setText(FormatUtil.formatMoney(detailVo.totalCost));
        // Items are appended, not replaced. A missing or empty item list leaves the table as it
        // was, while the header labels are still set.
        if (detailVo.detailsItems != null && detailVo.detailsItems.size() > 0) {
            items.addAll(detailVo.detailsItems);
            itemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestUtil.cancel(requestClient);
    }
}

/*
 * Shows paid records with three row kinds chosen by getItemViewType. Type 0 is for expanded
 * records and shows invoice, total, date and payed or refund status. Type 1 is for the rest and
 * shows one cost line with its execution stamp and status colour. Type 2 is a 10dp divider for
 * records whose invoiceNumber equals PayedVo.DIVIDER. Divider rows are built in code, skip convert
 * and get no click listener, so the delegates only ever see real records.
 */
package com.dallavan.pay.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.adapter.MultiTypeAdapter;
import com.dallavan.baselib.adapter.delegate.ItemViewDelegate;
import com.dallavan.baselib.util.DensityUtil;
import com.dallavan.baselib.util.FormatUtil;
import com.dallavan.pay.R;
import com.dallavan.pay.model.PayedVo;

import java.util.List;

public class PayedListAdapter extends MultiTypeAdapter<PayedVo> {
    /**
     * Converted to pixels once per adapter and used as the divider row's height.
     */
    private int dividerHeight = DensityUtil.dp2px(10.0F);

    public PayedListAdapter(Context context, List<PayedVo> datas) {
        super(context, datas);
        // This delegate is added at index 0 and serves expanded records, the same split
        // getItemViewType uses for type 0.
        addItemDelegateAt(0, new ItemViewDelegate<PayedVo>() {
            @Override
            public int getLayoutId() {
                return R.layout.pay_item_payed;
            }

            @Override
            public boolean isForViewType(PayedVo item, int position) {
                return item.isExpanded;
            }

            @Override
            public void convert(AdapterViewHolder holder, PayedVo payed, int position) {
                TextView tvTotalCost = holder.findView(R.id.tv_total_cost);
                TextView tvInvoice = holder.findView(R.id.tv_invoice);
                ImageView ivStatus = holder.findView(R.id.iv_status);
                TextView tvDate = holder.findView(R.id.tv_date);
                LinearLayout layoutCostHeader = holder.findView(R.id.layout_cost_header);
                tvInvoice.setText(payed.getInvoiceNumber());
                // amount must be a numeric string such as "12.5"; Double.parseDouble throws
                // otherwise.
                tvTotalCost.setText(FormatUtil.formatMoney(Double.parseDouble(payed.amount)));
                tvDate.setText(payed.getCostdate());
                ivStatus.setImageResource(payed.isPayedSuccess() ? R.drawable.pay_ic_payed : R.drawable.pay_ic_return);
                // The cost header is shown only when the record has a cost list, so a summary
                // without items doesn't get an empty header.
                layoutCostHeader.setVisibility(payed.hasCostList() ? View.VISIBLE : View.GONE);
            }
        });
        // This delegate is added at index 1 and serves records that are not expanded, matching
        // type 1 from getItemViewType.
        addItemDelegateAt(1, new ItemViewDelegate<PayedVo>() {
            @Override
            public int getLayoutId() {
                return R.layout.pay_cost_item_payed;
            }

            @Override
            public boolean isForViewType(PayedVo item, int position) {
                return !item.isExpanded;
            }

            @Override
            public void convert(AdapterViewHolder holder, PayedVo payed, int position) {
                ImageView stampIv = holder.findView(R.id.iv_excuted);
                // INVISIBLE rather than GONE keeps the stamp's space, so rows line up whether or
                // not a stamp is shown.
                stampIv.setVisibility(payed.isShowStamp() ? View.VISIBLE : View.INVISIBLE);
                stampIv.setImageResource(payed.getStampRes());
                // Only executionStatus "0" gets the primary text colour; any other value greys the
                // row with text_tips. A null executionStatus would throw here.
                int color = ContextCompat.getColor(context, payed.executionStatus.equals("0") ? R.color.text_primary : R.color.text_tips);

                TextView tvItemName = holder.findView(R.id.cost_item_name);
                tvItemName.setText(payed.costName);
                tvItemName.setTextColor(color);
                TextView tvItemExcute = holder.findView(R.id.cost_item_excute);
                tvItemExcute.setTextColor(color);
                tvItemExcute.setText(payed.execute);
                TextView tvItemDeptPosition = holder.findView(R.id.cost_item_dept_positon);
                tvItemDeptPosition.setTextColor(color);
                tvItemDeptPosition.setText(payed.remark);
            }
        });
    }

    /**
     * Type 2 never reaches the delegates. It gets a bare full-width View with the background
     * colour and dividerHeight as height, so no layout is inflated.
     */
    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type 2 is a plain divider row
        if (viewType == 2) {
            View dividerView = new View(context);
            dividerView.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_color));
            dividerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight));
            return new AdapterViewHolder(context, dividerView);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void convert(AdapterViewHolder holder, PayedVo vo) {
        // Divider records have no content to bind, so they return before the delegates are asked
        // to convert them.
        if (TextUtils.equals(PayedVo.DIVIDER, vo.invoiceNumber)) {
            return;
        }
        super.convert(holder, vo);
    }

    @Override
    protected boolean isListenerEnabled(int viewType) {
        // Click listeners are attached to every row type except dividers.
        return viewType != 2;
    }

    /**
     * The divider check comes first because a divider record's isExpanded flag would otherwise
     * pick type 0 or 1. For example, a record with invoiceNumber equal to DIVIDER gives 2, and an
     * ordinary record with isExpanded true gives 0.
     */
    @Override
    public int getItemViewType(int position) {
        PayedVo vo = getData().get(position);
        if (TextUtils.equals(PayedVo.DIVIDER, vo.invoiceNumber)) {
            return 2;
        } else {
            return vo.isExpanded ? 0 : 1;
        }
    }
}

/*
 * Draws the non-parent rows of the to-pay list, showing a charge's project type and formatted
 * total cost. Tapping a row routes to PayDetailActivity with that charge.
 */
package com.dallavan.pay.adapter;

import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.adapter.delegate.ItemViewDelegate;
import com.dallavan.baselib.util.FormatUtil;
import com.dallavan.pay.R;
import com.dallavan.pay.model.AdapterVo;
import com.dallavan.pay.model.ToPayVo;

public class ChildPayItem implements ItemViewDelegate<AdapterVo> {
    @Override
    public int getLayoutId() {
        return R.layout.pay_item_child;
    }

    @Override
    public boolean isForViewType(AdapterVo item, int position) {
        // The opposite test to ParentPayItem.isForViewType, so every AdapterVo matches exactly one
        // of the two delegates.
        return !item.isParent;
    }

    @Override
    public void convert(AdapterViewHolder holder, AdapterVo vo, int position) {
        TextView tvItem = holder.findView(R.id.tv_item);
        TextView tvFee = holder.findView(R.id.tv_fee);
        ToPayVo childPayVO = vo.childPayVO;
        tvItem.setText(childPayVO.projectType);
        tvFee.setText(FormatUtil.formatMoney(childPayVO.totalCost));
        // The listener captures this row's ToPayVo and passes it as the "toPayVo" Parcelable
        // extra, so the detail screen gets the charge that was tapped.
        holder.getItemView().setOnClickListener(v -> ARouter.getInstance().build("/pay/PayDetailActivity").withParcelable("toPayVo", childPayVO).navigation());
    }
}

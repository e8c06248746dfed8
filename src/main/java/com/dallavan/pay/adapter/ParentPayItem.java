/*
 * Draws the selectable group rows of the to-pay list: date, department with doctor name, and a
 * selected or unselected icon. It keeps the owning ToPayAdapter so that tapping a row can flip its
 * isSelected flag, redraw the whole list and announce the change on EventBus with a
 * ParentToPayEvent.
 */
package com.dallavan.pay.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.adapter.delegate.ItemViewDelegate;
import com.dallavan.baselib.util.FormatUtil;
import com.dallavan.pay.R;
import com.dallavan.pay.event.ParentToPayEvent;
import com.dallavan.pay.model.AdapterVo;
import com.dallavan.pay.model.ParentToPayVo;

import org.greenrobot.eventbus.EventBus;

public class ParentPayItem implements ItemViewDelegate<AdapterVo> {
    /**
     * Kept only so a click can refresh every row after the selection flag changes.
     */
    private ToPayAdapter adapter;

    public ParentPayItem(ToPayAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pay_item_parent;
    }

    @Override
    public boolean isForViewType(AdapterVo item, int position) {
        // Only AdapterVo items with isParent set use this delegate; ChildPayItem takes the rest.
        return item.isParent;
    }

    @Override
    public void convert(AdapterViewHolder holder, AdapterVo vo, int position) {
        ImageView ivDivider = holder.findView(R.id.iv_divider);
        TextView tvDate = holder.findView(R.id.tv_date);
        TextView tvDept = holder.findView(R.id.tv_dept);
        ImageView ivStatus = holder.findView(R.id.iv_status);
        // The first row of the list has no divider above it; every later parent row shows one.
        if (position == 0) {
            ivDivider.setVisibility(View.GONE);
        } else {
            ivDivider.setVisibility(View.VISIBLE);
        }
        ParentToPayVo parentPayVO = vo.parentPayVO;
        tvDate.setText(parentPayVO.costdate);
        tvDept.setText(parentPayVO.departmentName + FormatUtil.formatDoctorName(parentPayVO.doctorName));
        if (parentPayVO.isSelected) {
            ivStatus.setImageResource(R.drawable.pay_selected);
        } else {
            ivStatus.setImageResource(R.drawable.pay_unselected);
        }
        holder.setOnClickListener(R.id.item_layout, v -> {
            // The flag is flipped on the shared ParentToPayVo before the refresh and the event, so
            // both the redraw and any subscriber see the new state. Tapping twice returns it to
            // its first value.
            parentPayVO.isSelected = !parentPayVO.isSelected;
            adapter.notifyDataSetChanged();
            // The event carries the same object that was just changed, not a copy made here.
            EventBus.getDefault().post(new ParentToPayEvent(parentPayVO));
        });
    }
}

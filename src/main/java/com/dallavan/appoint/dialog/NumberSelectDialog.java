/*
 * Shows a dialog that cannot be cancelled. It lists appointment number slots in a two-column grid
 * and reports which one the user taps. The constructor builds the dialog, adapter and grid at
 * once; callers then chain addNumbers and setOnNumberSelectListener and call show. Rows with
 * leftNumber above zero are green and clickable, and the rest are gray and do nothing. A tap
 * passes the row's index in the accumulated numbers list to the listener and closes the dialog.
 */
package com.dallavan.appoint.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.appoint.R;
import com.dallavan.appoint.model.NumberVo;
import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.adapter.SimpleAdapter;
import com.dallavan.baselib.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class NumberSelectDialog {
    private Dialog dialog;
    private Context context;
    /**
     * Backing list handed to the adapter when it is created. addNumbers only appends to it, so the
     * index reported to the listener counts across every list added: adding [a, b] and then [c]
     * makes a tap on c report 2.
     */
    private List<NumberVo> numbers = new ArrayList<>();
    private SimpleAdapter<NumberVo> adapter;
    private OnNumberSelectListener listener;

    public NumberSelectDialog(Context context) {
        this.context = context;
        initView();
    }


    private void initView() {
        dialog = new Dialog(context, R.style.CustomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.appoint_dialog_select_num, null);
        // Fixes the content width at DensityUtil.dp2px(300.0F), while the height follows the
        // content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(300.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, layoutParams);
        adapter = new SimpleAdapter<NumberVo>(context, R.layout.appoint_item_dialog_select_num, numbers) {
            @Override
            protected void convert(AdapterViewHolder helper, final NumberVo item, final int position) {
                TextView tvTime = helper.findView(R.id.time_tv);
                if (!TextUtils.isEmpty(item.beginTime)) {
                    tvTime.setText(item.beginTime);
                } else {
                    // Cleared explicitly so that a reused row does not keep the previous item's
                    // time.
                    tvTime.setText("");
                }
                // Only numbers with remaining slots are selectable
                if (item.leftNumber > 0) {
                    tvTime.setTextColor(ContextCompat.getColor(context, R.color.main));
                    tvTime.setBackgroundResource(R.drawable.appoint_bg_stroke_green);
                    // The listener field is read at tap time, so setting it after addNumbers or
                    // show still works; with no listener the tap does nothing and the dialog stays
                    // open.
                    helper.setOnClickListener(R.id.time_tv, view -> {
                        if (listener != null) {
                            listener.onNumberSelected(position);
                            dialog.dismiss();
                        }
                    });
                } else {
                    tvTime.setTextColor(ContextCompat.getColor(context, R.color.text_hint));
                    tvTime.setBackgroundResource(R.drawable.appoint_bg_stroke_gray);
                    // Removing the click listener keeps a reused row from reacting to a handler
                    // set for an earlier, available item.
                    helper.setOnClickListener(R.id.time_tv, null);
                }
            }
        };
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.close_iv).setOnClickListener(v -> dialog.dismiss());
        // With cancelable off, back presses and outside touches do not close the dialog; only the
        // close icon or a selection does.
        dialog.setCancelable(false);
    }

    public void show() {
        dialog.show();
    }

    public NumberSelectDialog addNumbers(List<NumberVo> list) {
        numbers.addAll(list);
        // Nothing checks for duplicates, so adding the same list twice shows its entries twice.
        adapter.notifyDataSetChanged();
        return this;
    }

    public NumberSelectDialog setOnNumberSelectListener(OnNumberSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnNumberSelectListener {
        void onNumberSelected(int position);
    }
}

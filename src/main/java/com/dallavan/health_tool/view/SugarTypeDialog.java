/*
 * Shows a modal list of the names in the R.array.types string resource and reports the one the
 * user taps. The constructor loads the names once. Each call to show builds a fresh dialog and
 * RecyclerView, with a SimpleAdapter that binds one row per name. A row tap dismisses the dialog
 * and then passes the name and its index to the listener.
 */
package com.dallavan.health_tool.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.adapter.SimpleAdapter;
import com.dallavan.baselib.util.DensityUtil;
import com.dallavan.health_tool.R;

import java.util.Arrays;
import java.util.List;

public class SugarTypeDialog {
    private Context context;
    private OnTypeSelectedListener listener;
    private List<String> types;

    public SugarTypeDialog(Context context, OnTypeSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        // Arrays.asList gives a fixed-size list backed by the resource array; the adapter rows and
        // the last-row divider check both read it.
        this.types = Arrays.asList(context.getResources().getStringArray(R.array.types));
    }

    public void show() {
        Dialog dialog = new Dialog(context, R.style.CustomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.health_tool_dialog_sugar_type, null);
        // The width is fixed at 300dp converted to pixels, and the height wraps the list.
        dialog.setContentView(view, new LinearLayout.LayoutParams(DensityUtil.dp2px(300), ViewGroup.LayoutParams.WRAP_CONTENT));
        SimpleAdapter<String> adapter = new SimpleAdapter<String>(context, R.layout.health_tool_item_sugar_type, types) {
            @Override
            protected void convert(AdapterViewHolder holder, String item, int position) {
                holder.setText(R.id.type_tv, item);
                // The divider shows under every row but the last, e.g. with three types rows 0 and
                // 1 have it and row 2 does not.
                holder.setVisible(R.id.divider, position != types.size() - 1);
                holder.getItemView().setOnClickListener(v -> {
                    dialog.dismiss();
                    // A null listener still lets the tap close the dialog, just without a
                    // callback.
                    if (listener != null)
                        listener.onTypeSelected(item, position);
                });
            }
        };
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // A back press cancels without calling the listener, since only the row click handler
        // reports a choice.
        dialog.setCancelable(true);
        dialog.show();
    }

    public interface OnTypeSelectedListener {
        void onTypeSelected(String type, int position);
    }
}

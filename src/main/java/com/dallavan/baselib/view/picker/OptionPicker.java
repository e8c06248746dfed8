/*
 * Shows the items as a single-choice list dialog, labelled with String.valueOf of each item, and
 * reports a tap to the listener by index. All settings are read when show builds the dialog. A tap
 * also stores its index, so the next show marks that row as checked.
 */
package com.dallavan.baselib.view.picker;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 单列选项选择框（一个列表对话框）
 */
public class OptionPicker<T> {
    private final Context context;
    private final List<T> items = new ArrayList<>();
    private String title;
    private boolean titleVisible = true;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private int selectedIndex;
    private OnOptionSelectedListener listener;

    public OptionPicker(Context context) {
        this.context = context;
    }

    /**
     * Copies into the picker's own list, so later changes to data are not seen; a null list
     * throws.
     */
    public void setData(List<T> data) {
        items.clear();
        items.addAll(data);
    }

    /**
     * Passed unchanged to the dialog as its checked row; -1 marks no row.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleVisible(boolean visible) {
        titleVisible = visible;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCanceledOnTouchOutside(boolean canceled) {
        canceledOnTouchOutside = canceled;
    }

    /** wheels have no ends here; kept for the callers' settings */
    public void setCyclic(boolean cyclic) {
    }

    public void show() {
        // Labels come from each item's toString, so a null item shows as "null".
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setSingleChoiceItems(labels, selectedIndex, (dialog, which) -> {
                    selectedIndex = which;
                    dialog.dismiss();
                    if (listener != null) {
                        // Only the first index is meaningful; the second and third are always 0 to
                        // fill the three-argument listener.
                        listener.onOptionSelected(which, 0, 0);
                    }
                })
                .setCancelable(cancelable);
        if (titleVisible) {
            builder.setTitle(title);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(int option1, int option2, int option3);
    }
}

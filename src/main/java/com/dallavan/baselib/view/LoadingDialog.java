/*
 * Wraps a Dialog that shows a spinner and an optional label. create(context) must be called first,
 * because setCallback, show and dismiss all use the dialog it builds. The same instance can be
 * shown again with different text. The callback decides cancelability: when one is set, the back
 * key cancels and onCancel runs; when it is null, the user cannot cancel.
 */
package com.dallavan.baselib.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallavan.baselib.R;

/**
 * 加载提示框。With a callback it can be cancelled (back key), and the callback hears of it.
 */
public class LoadingDialog {
    private Dialog dialog;
    private TextView textView;
    private LoadingCallback callback;

    public LoadingDialog create(Context context) {
        dialog = new Dialog(context, R.style.CustomDialog);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        root.addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        root.addView(textView);
        dialog.setContentView(root);
        // Runs only when the user cancels, not on dismiss(), so callers can tell an abort from
        // normal completion.
        dialog.setOnCancelListener(d -> {
            // The field is read when the cancel happens, so a callback set after create() still
            // applies.
            if (callback != null) {
                callback.onCancel();
            }
        });
        return this;
    }

    public void setCallback(LoadingCallback callback) {
        this.callback = callback;
        dialog.setCancelable(callback != null);
        // Outside taps never cancel, even when the back key can.
        dialog.setCanceledOnTouchOutside(false);
    }

    public void show(String text) {
        textView.setText(text);
        // Empty or null text hides the label, so only the spinner shows.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        dialog.show();
    }

    public void dismiss() {
        // Guarded so that calling dismiss while the dialog is not showing does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface LoadingCallback {
        void onCancel();
    }
}

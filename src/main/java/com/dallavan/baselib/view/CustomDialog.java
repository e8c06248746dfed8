/*
 * Builds a message dialog entirely in code. DialogBuilder collects the text, button labels,
 * listeners and cancelability. create() then lays out a white vertical panel with the message
 * above a right-aligned row of buttons. The constructor is private, so the builder is the only way
 * to get a dialog. The message and buttons carry R.id ids so callers can find them with
 * findViewById.
 */
package com.dallavan.baselib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.baselib.R;

/**
 * 通用提示框：一段消息，一个或两个按钮
 */
public class CustomDialog extends Dialog {
    private CustomDialog(Context context) {
        // Applies the CustomDialog style from this library's resources.
        super(context, R.style.CustomDialog);
    }

    /**
     * Reusable: each create() builds a new dialog from the current settings.
     */
    public static class DialogBuilder {
        private final Context context;
        private String message;
        /**
         * Cancelable by default; false stops the back key and outside taps from closing the
         * dialog.
         */
        private boolean cancelable = true;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Leaving the text null leaves this button out of the dialog entirely; a null listener
         * makes the button just dismiss.
         */
        public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            // 16 dp converted with the context density and truncated, for example 48 px at density
            // 3.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            root.setPadding(padding, padding, padding, padding);
            TextView messageView = new TextView(context);
            messageView.setId(R.id.message_tv);
            messageView.setTextColor(Color.BLACK);
            messageView.setText(message);
            root.addView(messageView);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            root.addView(buttons);
            // The negative button is added first, so it sits to the left of the positive one in
            // the end-aligned row.
            if (negativeText != null) {
                addButton(dialog, buttons, R.id.negative_tv, negativeText, Color.GRAY, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            }
            if (positiveText != null) {
                // The positive button takes the app's main colour, while the negative one is grey.
                addButton(dialog, buttons, R.id.positive_tv, positiveText, context.getResources().getColor(R.color.main), positiveListener, DialogInterface.BUTTON_POSITIVE);
            }
            dialog.setContentView(root);
            // Applied to each new dialog, so the builder's current setting wins at create time.
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public CustomDialog show() {
            // Each call makes and shows a new dialog from the current settings.
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }

        private void addButton(CustomDialog dialog, LinearLayout buttons, int id, String text, int color,
                               DialogInterface.OnClickListener listener, int which) {
            TextView button = new TextView(context);
            button.setId(id);
            button.setText(text);
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(color);
            // A 40 dp base size gives a minimum of 80 dp by 40 dp per button, a 10 dp gap to the
            // left (size / 4) and 20 dp above (size / 2).
            int size = (int) (40 * context.getResources().getDisplayMetrics().density);
            button.setMinWidth(size * 2);
            button.setMinHeight(size);
            button.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = size / 4;
            params.topMargin = size / 2;
            buttons.addView(button, params);
            // A listener receives the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE as which, and
            // it must dismiss the dialog itself if the dialog should close.
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(dialog, which);
                } else {
                    // Without a listener, a tap only closes the dialog.
                    dialog.dismiss();
                }
            });
        }
    }
}

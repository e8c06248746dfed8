/*
 * Posts every toast to the main looper so background threads can call it, and uses the application
 * context so a toast does not depend on any screen.
 */
package com.dallavan.baselib.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dallavan.baselib.application.BaseApplication;

/**
 * Toast from any thread; empty texts show nothing.
 */
public class ToastUtil {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void show(String text) {
        // TextUtils.isEmpty also covers null, so a null text shows nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        HANDLER.post(() -> Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show());
    }
}

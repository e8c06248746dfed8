/*
 * Keeps the last back-press time in a static shared by all callers. A press within 2000 ms of the
 * previous one finishes the activity; any other press shows a hint toast.
 */
package com.dallavan.baselib.util;

import android.app.Activity;
import android.os.SystemClock;

/**
 * Back twice within two seconds closes the screen.
 */
public class ExitUtil {
    private static long lastPressTime;

    public static void exit(Activity activity) {
        long now = SystemClock.uptimeMillis();
        if (lastPressTime != 0 && now - lastPressTime < 2000) {
            // Reset so the next press after an exit starts a fresh pair.
            lastPressTime = 0;
            activity.finish();
        } else {
            lastPressTime = now;
            ToastUtil.show("再按一次退出程序");
        }
    }
}

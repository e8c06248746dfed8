/*
 * Screen width comes from the system display metrics in pixels. Status bar height is read from the
 * platform dimen resource, or 0 when that resource is absent.
 */
package com.dallavan.baselib.util;

import android.app.Activity;
import android.content.res.Resources;

/**
 * Screen and status bar sizes.
 */
public class ScreenUtil {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, so 0 is returned in that case.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}

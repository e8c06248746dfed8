package com.dallavan.baselib.util;

import android.content.res.Resources;

/**
 * dp to px with the system's display metrics, so no Context is needed.
 */
public class DensityUtil {
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dp) { return dp2px(dp); }

    public static int dp(float dp) { return dp2px(dp); }

    public static int dpToPx(float dp) { return dp2px(dp); }

    public static int toPx(float dp) { return dp2px(dp); }
}

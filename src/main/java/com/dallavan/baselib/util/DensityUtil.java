/*
 * Converts dp to pixels with the system display density, rounding to the nearest pixel: 10 dp at
 * density 2.75 gives 27.5 + 0.5, which is 28 px.
 */
package com.dallavan.baselib.util;

import android.content.res.Resources;

/**
 * dp to px with the system's display metrics, so no Context is needed.
 */
public class DensityUtil {
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

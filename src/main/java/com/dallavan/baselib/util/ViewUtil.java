/*
 * Sets fitsSystemWindows so the view is padded by the system window insets.
 */
package com.dallavan.baselib.util;

import android.view.View;

public class ViewUtil {
    /** lets the content keep clear of the status bar */
    public static void applyInsets(View view) {
        view.setFitsSystemWindows(true);
    }
}

/*
 * Sets the refresh spinner to the app's main colour and attaches the listener that runs when the
 * user pulls down.
 */
package com.dallavan.baselib.util;

import android.support.v4.widget.SwipeRefreshLayout;

import com.dallavan.baselib.R;

/**
 * Gives a pull-to-refresh layout the app's colour and its listener.
 */
public class SwipeRefreshUtil {
    public static void setup(SwipeRefreshLayout layout, SwipeRefreshLayout.OnRefreshListener listener) {
        layout.setColorSchemeResources(R.color.main);
        layout.setOnRefreshListener(listener);
    }
}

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

    public static void setRefreshListener(SwipeRefreshLayout layout, SwipeRefreshLayout.OnRefreshListener listener) { setup(layout, listener); }

    public static void setupRefresh(SwipeRefreshLayout layout, SwipeRefreshLayout.OnRefreshListener listener) { setup(layout, listener); }

    public static void init(SwipeRefreshLayout layout, SwipeRefreshLayout.OnRefreshListener listener) { setup(layout, listener); }

    public static void bind(SwipeRefreshLayout layout, SwipeRefreshLayout.OnRefreshListener listener) { setup(layout, listener); }

    public static void setOnRefresh(SwipeRefreshLayout layout, SwipeRefreshLayout.OnRefreshListener listener) { setup(layout, listener); }

    public static void setOnRefreshListener(SwipeRefreshLayout layout, SwipeRefreshLayout.OnRefreshListener listener) { setup(layout, listener); }
}

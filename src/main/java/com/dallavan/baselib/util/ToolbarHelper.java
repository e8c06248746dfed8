/*
 * Makes the Toolbar the support action bar with its built-in title hidden and an up arrow shown.
 * It makes the arrow finish the activity. The titled variant writes the title into a separate
 * TextView.
 */
package com.dallavan.baselib.util;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

/**
 * Makes the layout's toolbar the action bar, with a back arrow that closes the screen.
 */
public class ToolbarHelper {
    public static void setupToolbar(AppCompatActivity activity, Toolbar toolbar) {
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            // The built-in title is hidden so that a title view placed in the layout is the only
            // one shown.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Set after setSupportActionBar so that this listener is the one in place.
        toolbar.setNavigationOnClickListener(v -> activity.finish());
    }

    public static void setupToolbarWithTitle(AppCompatActivity activity, Toolbar toolbar, TextView titleView, String title) {
        setupToolbar(activity, toolbar);
        titleView.setText(title);
    }
}

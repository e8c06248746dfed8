/*
 * Every screen built on this class is locked to portrait, and on Android 5.0 and later its status
 * bar gets a fixed color. Subclasses call initToolbar after setting their layout, so that the
 * toolbar and title views can be found.
 */
package com.dallavan.baselib.activity.base;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.dallavan.baselib.R;
import com.dallavan.baselib.util.ToolbarHelper;

/**
 * Activity 基类
 */
public abstract class BaseActivity extends BaseLoadingActivity {
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#36bf84"));
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 初始化 toolbar
     */
    protected void initToolbar(String title) {
        // Both ids must exist in the current content view. Before setContentView, or with a layout
        // that lacks these ids, findViewById returns null.
        toolbar = findViewById(R.id.toolbar);
        TextView titleView = findViewById(R.id.title_tv);
        ToolbarHelper.setupToolbarWithTitle(this, toolbar, titleView, title);
    }
}

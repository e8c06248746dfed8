/*
 * Stores itself in a static on creation, then initialises ARouter and builds the single
 * LocationManager that other code reaches through getInstance(). getInstance() returns null until
 * onCreate has run.
 */
package com.dallavan.baselib.application;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.location.LocationManager;

/**
 * 应用入口：初始化路由和定位
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;
    /** 正在下载新版本 */
    public boolean downloading;
    public LocationManager locationManager;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that everything set up afterwards can already reach the instance.
        instance = this;
        ARouter.init(this);
        locationManager = new LocationManager(this);
    }
}

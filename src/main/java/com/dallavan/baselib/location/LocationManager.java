/*
 * Builds one Baidu LocationClient with fixed options in the constructor. Callers then attach or
 * detach listeners and start or stop the client, and every call goes straight to that client.
 */
package com.dallavan.baselib.location;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位：包装百度定位 LocationClient
 */
public class LocationManager {
    private final LocationClient client;

    public LocationManager(Context context) {
        // The application context is used so the client never holds on to an Activity that created
        // the manager.
        client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // A scan span of 0 asks for a single location per start() rather than repeated updates.
        option.setScanSpan(0);
        option.setIsNeedLocationDescribe(true);
        client.setLocOption(option);
    }

    public void registerListener(BDAbstractLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}

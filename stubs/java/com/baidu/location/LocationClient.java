// Stand-in for the Baidu location SDK (not the real SDK): start() reports one fix taken from the system properties baidu.location.lat/lng[/describe/radius].
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A device stand-in. Each start() reads the system properties baidu.location.lat and baidu.location.lng
 * (optional baidu.location.describe and baidu.location.radius in metres) and posts one fix to the main
 * looper, delivered to every listener registered at that moment. When lat or lng is unset no fix is ever
 * reported (no callback at all). stop() drops a fix not yet delivered. scanSpan is not repeated.
 */
public class LocationClient {
    public static final String PROP_LAT = "baidu.location.lat";
    public static final String PROP_LNG = "baidu.location.lng";
    public static final String PROP_DESCRIBE = "baidu.location.describe";
    public static final String PROP_RADIUS = "baidu.location.radius";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    /**
     * The context is ignored, whereas the real client binds the location service that the SDK
     * declares in the app manifest.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void start() {
        started = true;
        final BDLocation fix = readFix();
        if (fix == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public boolean isStarted() {
        return started;
    }

    private static BDLocation readFix() {
        String lat = System.getProperty(PROP_LAT);
        String lng = System.getProperty(PROP_LNG);
        if (lat == null || lng == null || lat.trim().isEmpty() || lng.trim().isEmpty()) {
            return null;
        }
        BDLocation location = new BDLocation();
        location.setLatitude(Double.parseDouble(lat.trim()));
        location.setLongitude(Double.parseDouble(lng.trim()));
        String radius = System.getProperty(PROP_RADIUS);
        if (radius != null && !radius.trim().isEmpty()) {
            location.setRadius(Float.parseFloat(radius.trim()));
        }
        location.setLocationDescribe(System.getProperty(PROP_DESCRIBE));
        return location;
    }
}

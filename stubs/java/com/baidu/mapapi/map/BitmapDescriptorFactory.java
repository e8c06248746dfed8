// Stand-in for the Baidu map SDK (not the real SDK): makes marker icons from drawable resources (nothing is decoded).
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * Only wraps the resource id in this stub; the real SDK loads the drawable into a bitmap here.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}

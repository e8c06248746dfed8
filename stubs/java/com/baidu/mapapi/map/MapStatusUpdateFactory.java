// Stand-in for the Baidu map SDK (not the real SDK): builds MapStatusUpdates.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status.target, status.zoom);
    }

    public static MapStatusUpdate newLatLng(LatLng target) {
        return new MapStatusUpdate(target, Float.NaN);
    }

    /** Centres the map on the bounds' centre; the zoom is left as it is. */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        // The real SDK also changes the zoom so the whole bounds fit on screen.
        return new MapStatusUpdate(bounds == null ? null : bounds.getCenter(), Float.NaN);
    }
}

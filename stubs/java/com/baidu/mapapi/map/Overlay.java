// Stand-in for the Baidu map SDK (not the real SDK): something on the map (marker or polyline) with optional extra info.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    BaiduMap map;
    private Bundle extraInfo;
    private int zIndex;

    Overlay(Bundle extraInfo, int zIndex) {
        this.extraInfo = extraInfo;
        this.zIndex = zIndex;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getZIndex() {
        return zIndex;
    }

    /** Takes this overlay off its map. */
    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }

    /** Stand-in only (not in the real SDK): true once the overlay was removed or the map cleared. */
    public boolean isRemoved() {
        return map == null;
    }
}

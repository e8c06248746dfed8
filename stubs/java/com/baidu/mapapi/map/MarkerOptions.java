// Stand-in for the Baidu map SDK (not the real SDK): describes a Marker to add with BaiduMap.addOverlay.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private Bundle extraInfo;
    private int zIndex;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** The real SDK refuses a marker without position or icon; so does this one. */
    @Override
    Overlay createOverlay() {
        if (position == null) {
            throw new IllegalStateException("MarkerOptions: position not set");
        }
        if (icon == null) {
            throw new IllegalStateException("MarkerOptions: icon not set");
        }
        return new Marker(position, icon, title, extraInfo, zIndex);
    }
}

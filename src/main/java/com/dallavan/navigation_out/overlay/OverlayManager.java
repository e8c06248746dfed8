/*
 * Keeps a BaiduMap and the overlays placed on it. A subclass supplies the options, addToMap adds
 * each one to the map and records the returned overlay in overlayList, and zoomToSpan later fits
 * the view to the recorded markers. zoomToSpan therefore only has something to fit after addToMap
 * has run.
 */
package com.dallavan.navigation_out.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 覆盖物管理：把子类给出的一组覆盖物加到地图上，并能缩放到它们的范围
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    protected BaiduMap baiduMap;
    /**
     * Shared with subclasses, which match a clicked marker against it. Nothing here removes
     * entries, so calling addToMap twice records, and adds to the map, every overlay twice.
     */
    protected List<Overlay> overlayList = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /** 要加到地图上的覆盖物 */
    public abstract List<OverlayOptions> getOverlayOptions();

    public final void addToMap() {
        for (OverlayOptions option : getOverlayOptions()) {
            overlayList.add(baiduMap.addOverlay(option));
        }
    }

    /** 地图中心移到全部 Marker 的范围中心 */
    public void zoomToSpan() {
        // Bounds are built from markers alone, so polylines and other shapes lie outside the fit
        // unless a marker covers them.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Overlay overlay : overlayList) {
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
            }
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }
}

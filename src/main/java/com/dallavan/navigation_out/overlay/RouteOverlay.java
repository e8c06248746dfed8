/*
 * Shared drawing for a route result. A subclass holds its route line and passes it to
 * getOverlayOptions(RouteLine), which builds one polyline through all step waypoints plus start
 * and end markers for OverlayManager.addToMap to place. Icons can be swapped by overriding
 * getStartIcon or getEndIcon; returning null keeps the bundled drawable.
 */
package com.dallavan.navigation_out.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.dallavan.navigation_out.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线覆盖物的共同部分：起点、终点 Marker 和经过各步的折线
 */
public abstract class RouteOverlay extends OverlayManager {

    public RouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /** 起点图标，子类可替换 */
    public BitmapDescriptor getStartIcon() {
        return null;
    }

    /** 终点图标，子类可替换 */
    public BitmapDescriptor getEndIcon() {
        return null;
    }

    protected List<OverlayOptions> getOverlayOptions(RouteLine<? extends RouteStep> line) {
        List<OverlayOptions> options = new ArrayList<>();
        // A missing line yields no overlays, so addToMap on a subclass with no data adds nothing.
        if (line == null) {
            return options;
        }
        List<LatLng> points = new ArrayList<>();
        // Waypoints are joined in step order into one list, which gives a single continuous line
        // instead of one line per step.
        for (RouteStep step : line.getAllStep()) {
            points.addAll(step.getWayPoints());
        }
        // A polyline needs at least two points; with fewer, only the markers are drawn.
        if (points.size() >= 2) {
            // Added before the markers, so the line is the first entry recorded in overlayList.
            options.add(new PolylineOptions().points(points).width(10).color(0xAA3F8EF7));
        }
        if (line.getStarting() != null) {
            BitmapDescriptor icon = getStartIcon();
            options.add(new MarkerOptions()
                    .position(line.getStarting().getLocation())
                    .icon(icon != null ? icon : BitmapDescriptorFactory.fromResource(R.drawable.navigation_out_start)));
        }
        if (line.getTerminal() != null) {
            BitmapDescriptor icon = getEndIcon();
            options.add(new MarkerOptions()
                    .position(line.getTerminal().getLocation())
                    .icon(icon != null ? icon : BitmapDescriptorFactory.fromResource(R.drawable.navigation_out_end)));
        }
        return options;
    }

    /** 路线上的 Marker 点击不做处理，交给地图 */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // These markers carry no extra info to look up, so every click is left unclaimed.
        return false;
    }
}

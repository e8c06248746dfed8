/*
 * Feeds a driving route to RouteOverlay: setData stores the line, and getOverlayOptions passes it
 * to the inherited overload. setData must therefore run before the overlay options are requested.
 */
package com.dallavan.navigation_out.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.List;

/**
 * 驾车路线覆盖物：起点、终点和路线
 */
public class DrivingRouteOverlay extends RouteOverlay {
    private DrivingRouteLine routeLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        return getOverlayOptions(routeLine);
    }
}

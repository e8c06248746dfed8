/*
 * Draws one walking route. setData must run before addToMap, which passes the stored line to the
 * RouteOverlay builder; with no line set, nothing is added.
 */
package com.dallavan.navigation_out.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.List;

/**
 * 步行路线覆盖物：起点、终点和路线
 */
public class WalkingRouteOverlay extends RouteOverlay {
    private WalkingRouteLine routeLine;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(WalkingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        return getOverlayOptions(routeLine);
    }
}

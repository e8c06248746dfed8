/*
 * Draws one transit route line. setData keeps the line and addToMap hands it to the shared
 * RouteOverlay builder, so setData must run first; a null line draws nothing.
 */
package com.dallavan.navigation_out.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.List;

/**
 * 公交路线覆盖物：起点、终点和路线
 */
public class TransitRouteOverlay extends RouteOverlay {
    private TransitRouteLine routeLine;

    public TransitRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(TransitRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        return getOverlayOptions(routeLine);
    }
}

// Stand-in for the Baidu map SDK (not the real SDK): the description of something to put on the map (see BaiduMap.addOverlay).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    OverlayOptions() {
    }

    abstract Overlay createOverlay();
}

// Stand-in for the Baidu map SDK (not the real SDK): a map base-layer POI passed to OnMapClickListener.onMapPoiClick (never produced here).
package com.baidu.mapapi.map;

public class MapPoi {
}

/*
 * Turns a search result into one marker per located place, using the shared OverlayManager flow.
 * setData stores the result, and addToMap asks getOverlayOptions for the markers. A marker click
 * is mapped back to that place's position, so onPoiClick, overridden by a subclass, can act on it.
 * setData must come before addToMap, because the options are built from whatever result is held at
 * that moment.
 */
package com.dallavan.navigation_out.overlay;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.dallavan.navigation_out.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 检索结果覆盖物：每个地点一个 Marker，点击时回调 onPoiClick(该地点在结果中的序号)
 */
public class PoiOverlay extends OverlayManager {
    private static final String KEY_INDEX = "index";
    private PoiResult poiResult;

    public PoiOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(PoiResult poiResult) {
        this.poiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return poiResult;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<>();
        // With no result set yet, this gives no markers rather than failing.
        if (poiResult == null) {
            return options;
        }
        List<PoiInfo> pois = poiResult.getAllPoi();
        for (int i = 0; i < pois.size(); i++) {
            // Places without a location are skipped, but i still counts them, so the stored index
            // is the place's position in getAllPoi. With [A without location, B], only B gets a
            // marker, and it carries index 1.
            if (pois.get(i).location == null) {
                continue;
            }
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_INDEX, i);
            options.add(new MarkerOptions()
                    .position(pois.get(i).location)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.app_hosp_location))
                    .extraInfo(bundle));
        }
        return options;
    }

    /**
     * 点击了第 i 个地点
     */
    public boolean onPoiClick(int i) {
        // By default the click is reported as not handled.
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers this overlay did not add, and markers without extra info, are not claimed, so
        // false is returned.
        if (!overlayList.contains(marker) || marker.getExtraInfo() == null) {
            return false;
        }
        return onPoiClick(marker.getExtraInfo().getInt(KEY_INDEX));
    }
}

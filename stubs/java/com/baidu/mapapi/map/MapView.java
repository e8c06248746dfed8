// Stand-in for the Baidu map SDK (not the real SDK): a plain grey view holding one BaiduMap; no tiles are drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();
    private boolean zoomControlsShown = true;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Grey background only in this stub; the real MapView draws map tiles.
        setBackgroundColor(Color.parseColor("#EEEEEE"));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        this.zoomControlsShown = show;
    }

    /** Stand-in only: the last value given to showZoomControls (true by default). */
    public boolean isZoomControlsShown() {
        return zoomControlsShown;
    }

    /**
     * Only sets a flag here; the real onDestroy also frees the map.
     */
    public void onDestroy() {
        destroyed = true;
    }

    /** Stand-in only: true once onDestroy was called. */
    public boolean isDestroyed() {
        return destroyed;
    }
}

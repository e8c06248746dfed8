/*
 * Plans and draws a route between two coordinates received as ARouter extras, with driving,
 * transit and walking modes, and passes the chosen route's steps to a detail screen. onCreate
 * injects the extras before initRoute, because initRoute builds the start and end nodes from those
 * fields and at once runs a driving search. The mode buttons clear the map and search again only
 * when the mode changes. Each search callback stores the first route line for its mode, shows its
 * duration and distance, and draws it with an overlay that uses custom start and end icons.
 * Tapping the detail area turns the current mode's stored line into a RouteStepVo and navigates
 * with it.
 */
package com.dallavan.navigation_out.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.navigation_out.R;
import com.dallavan.navigation_out.overlay.DrivingRouteOverlay;
import com.dallavan.navigation_out.overlay.TransitRouteOverlay;
import com.dallavan.navigation_out.overlay.WalkingRouteOverlay;
import com.dallavan.navigation_out.model.RouteStepVo;

/**
 * 路径规划详情（驾车、公交、步行）
 */
@Route(path = "/navigation_out/RouteActivity")
public class RouteActivity extends BaseActivity {
    /**
     * Filled by the generated ARouter injector from intent extras of the same names. The double
     * fields keep 0.0 when an extra is absent.
     */
    @Autowired
    public String fromAddress;
    @Autowired
    public double fromLatitude;
    @Autowired
    public double fromLongitude;
    @Autowired
    public String toAddress;
    @Autowired
    public double toLatitude;
    @Autowired
    public double toLongitude;

    private MapView mapView;
    private BaiduMap baiduMap;
    private ImageView drivingIv;
    private ImageView transitIv;
    private ImageView walkingIv;
    private TextView detailTv;
    private RoutePlanSearch routeSearch;
    /**
     * Starts at 1 because initRoute runs a driving search first. The mode buttons compare against
     * it so they skip searching for the mode already shown.
     */
    private int currentMode = 1;//当前模式:1自驾，2公交，3步行

    /**
     * Last route line found for each mode. Each stays null until that mode's search succeeds, is
     * kept across mode switches, and is checked by the detail tap before navigating.
     */
    private DrivingRouteLine drivingLine;
    private TransitRouteLine transitLine;
    private WalkingRouteLine walkingLine;
    /**
     * Built once in initRoute and reused by every later search.
     */
    private PlanNode fromNode;
    private PlanNode toNode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_out_activity_route);
        // Injection must come before initRoute reads the coordinate fields; otherwise the nodes
        // would be built from zeros.
        ARouter.getInstance().inject(this);
        initViews();
        bindListeners();
        initRoute();
    }

    private void initRoute() {
        // No target is given, so only the zoom level is set here.
        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .zoom(18).build());
        baiduMap.setMapStatus(statusUpdate);
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // Tapping empty map hides any open info window. Taps on map places return false
                // and are left unhandled.
                baiduMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                return false;
            }
        });

        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result) {
                // Any result other than success shows the not-found toast first. An
                // ambiguous-address result then returns, and only NO_ERROR goes on to draw.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                   ToastUtil.show("抱歉，未找到结果");
                }
                if (result != null && result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                    return;
                }
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // Only the first returned route line is kept and drawn.
                    walkingLine = result.getRouteLines().get(0);
                    // For example, a duration of 125 shows as "2", then three spaces, then the
                    // formatted distance.
                    detailTv.setText(RouteActivity.formatDuration(walkingLine.getDuration()) + "   " + RouteActivity.formatDistance(walkingLine.getDistance()));
                    WalkingRouteOverlay overlay = new WalkingIconOverlay(baiduMap);
                    // The overlay becomes the marker click listener so that taps on route markers
                    // reach it.
                    baiduMap.setOnMarkerClickListener(overlay);
                    overlay.setData(result.getRouteLines().get(0));
                    overlay.addToMap();
                    overlay.zoomToSpan();
                }
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    ToastUtil.show("抱歉，未找到结果");
                }
                if (result != null && result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                    return;
                }
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // Replaces any earlier transit line; the detail tap uses this line for mode 2.
                    transitLine = result.getRouteLines().get(0);
                    detailTv.setText(RouteActivity.formatDuration(transitLine.getDuration()) + "   " + RouteActivity.formatDistance(transitLine.getDistance()));
                    TransitRouteOverlay overlay = new TransitIconOverlay(baiduMap);
                    baiduMap.setOnMarkerClickListener(overlay);
                    overlay.setData(result.getRouteLines().get(0));
                    overlay.addToMap();
                    overlay.zoomToSpan();
                }
            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult result) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    ToastUtil.show("抱歉，未找到结果");
                }
                if (result != null && result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                    // 起终点或途经点地址有岐义
                    return;
                }
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // Set both by the first search from initRoute and by later searches from the
                    // driving button.
                    drivingLine = result.getRouteLines().get(0);
                    detailTv.setText(RouteActivity.formatDuration(drivingLine.getDuration()) + "   " + RouteActivity.formatDistance(drivingLine.getDistance()));
                    DrivingRouteOverlay overlay = new DrivingIconOverlay(baiduMap);
                    baiduMap.setOnMarkerClickListener(overlay);
                    overlay.setData(result.getRouteLines().get(0));
                    overlay.addToMap();
                    overlay.zoomToSpan();
                }
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult result) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult result) {

            }
        });
        // Nodes come from the injected coordinates, so missing extras give the point (0, 0).
        fromNode = PlanNode.withLocation(new LatLng(fromLatitude, fromLongitude));
        toNode = PlanNode.withLocation(new LatLng(toLatitude, toLongitude));
        DrivingRoutePlanOption drivingOption = new DrivingRoutePlanOption()
                .from(fromNode)
                .to(toNode);
        // The first search is always driving, which matches the starting value 1 of currentMode.
        routeSearch.drivingSearch(drivingOption);
    }

    private void initViews() {
        drivingIv = findViewById(R.id.driving_iv);
        transitIv = findViewById(R.id.transit_iv);
        walkingIv = findViewById(R.id.walking_iv);
        detailTv = findViewById(R.id.detail_tv);
        mapView = findViewById(R.id.map_view);
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
    }

    private void bindListeners() {
        findViewById(R.id.back_iv).setOnClickListener(view -> {
            finish();
        });
        //切换图标监听
        drivingIv.setOnClickListener(view -> {
            // The icons update on every tap, even for the current mode, but a new search only runs
            // when the mode changes. baiduMap.clear removes the previous route's overlay first.
            resetModeIcons();
            drivingIv.setImageResource(R.drawable.navigation_out_driving_selected);
            if (1 != currentMode) {
                currentMode = 1;
                baiduMap.clear();
                DrivingRoutePlanOption drivingOption = new DrivingRoutePlanOption()
                        .from(fromNode)
                        .to(toNode);
                routeSearch.drivingSearch(drivingOption);
            }
        });
        transitIv.setOnClickListener(view -> {
            resetModeIcons();
            transitIv.setImageResource(R.drawable.navigation_out_transit_selected);
            if (2 != currentMode) {
                currentMode = 2;
                baiduMap.clear();
                TransitRoutePlanOption transitOption = new TransitRoutePlanOption()
                        .from(fromNode)
                        .to(toNode)
                        .city("");
                routeSearch.transitSearch(transitOption);
            }
        });
        walkingIv.setOnClickListener(view -> {
            resetModeIcons();
            walkingIv.setImageResource(R.drawable.navigation_out_walking_selected);
            if (3 != currentMode) {
                currentMode = 3;
                baiduMap.clear();
                WalkingRoutePlanOption walkingOption = new WalkingRoutePlanOption()
                        .from(fromNode)
                        .to(toNode);
                routeSearch.walkingSearch(walkingOption);
            }
        });
        findViewById(R.id.detail_layout).setOnClickListener(view -> {
            // Each case sends the stored line of the current mode. buildStepVo returns null for a
            // line with no steps, and that null is still passed as routeStepVo.
            switch (currentMode) {
                case 1:
                    if (drivingLine != null) {
                        ARouter.getInstance().build("/navigation_out/RouteDetailActivity")
                                .withParcelable("routeStepVo", buildStepVo(drivingLine))
                                .navigation();
                    } else {
                        ToastUtil.show("抱歉，未找到路径");
                    }
                    break;
                case 2:
                    if (transitLine != null) {
                        ARouter.getInstance().build("/navigation_out/RouteDetailActivity")
                                .withParcelable("routeStepVo", buildStepVo(transitLine))
                                .navigation();
                    } else {
                        ToastUtil.show("抱歉，未找到路径");
                    }
                    break;
                case 3:
                    if (walkingLine != null) {
                        ARouter.getInstance().build("/navigation_out/RouteDetailActivity")
                                .withParcelable("routeStepVo", buildStepVo(walkingLine))
                                .navigation();
                    } else {
                        ToastUtil.show("抱歉，未找到路径");
                    }
                    break;
            }
        });
    }

    /**
     * Builds the detail model from the destination text, the formatted distance and duration, and
     * each step's instruction in route order. It returns null for a null line, a null step list or
     * an empty one.
     */
    public RouteStepVo buildStepVo(DrivingRouteLine drivingLine) {
        RouteStepVo routeStepVo = new RouteStepVo();
        if (drivingLine == null || drivingLine.getAllStep() == null || drivingLine.getAllStep().size() <= 0) {
            return null;
        }
        routeStepVo.endtext = this.toAddress;
        routeStepVo.distance = RouteActivity.formatDistance(drivingLine.getDistance());
        routeStepVo.time = RouteActivity.formatDuration(drivingLine.getDuration());
        for (DrivingRouteLine.DrivingStep drivingStep : drivingLine.getAllStep()) {
            routeStepVo.steps.add(drivingStep.getInstructions());
        }
        return routeStepVo;
    }

    /**
     * Same conversion as the driving version, applied to transit steps.
     */
    public RouteStepVo buildStepVo(TransitRouteLine transitLine) {
        RouteStepVo routeStepVo = new RouteStepVo();
        if (transitLine == null || transitLine.getAllStep() == null || transitLine.getAllStep().size() <= 0) {
            return null;
        }
        routeStepVo.endtext = this.toAddress;
        routeStepVo.distance = RouteActivity.formatDistance(transitLine.getDistance());
        routeStepVo.time = RouteActivity.formatDuration(transitLine.getDuration());
        for (TransitRouteLine.TransitStep transitStep : transitLine.getAllStep()) {
            routeStepVo.steps.add(transitStep.getInstructions());
        }
        return routeStepVo;
    }

    /**
     * Same conversion as the driving version, applied to walking steps.
     */
    public RouteStepVo buildStepVo(WalkingRouteLine walkingLine) {
        RouteStepVo routeStepVo = new RouteStepVo();
        if (walkingLine == null || walkingLine.getAllStep() == null || walkingLine.getAllStep().size() <= 0) {
            return null;
        }
        routeStepVo.endtext = this.toAddress;
        routeStepVo.distance = RouteActivity.formatDistance(walkingLine.getDistance());
        routeStepVo.time = RouteActivity.formatDuration(walkingLine.getDuration());
        for (WalkingRouteLine.WalkingStep walkingStep : walkingLine.getAllStep()) {
            routeStepVo.steps.add(walkingStep.getInstructions());
        }
        return routeStepVo;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the map view and the route search created in initRoute.
        mapView.onDestroy();
        routeSearch.destroy();
    }

    /**
     * Sets all three mode icons to unselected; each caller then marks the tapped one as selected.
     */
    private void resetModeIcons() {
        drivingIv.setImageResource(R.drawable.navigation_out_driving_unselected);
        transitIv.setImageResource(R.drawable.navigation_out_transit_unselected);
        walkingIv.setImageResource(R.drawable.navigation_out_walking_unselected);
    }

    /**
     * Driving overlay that only replaces the start and end marker images with this module's
     * drawables.
     */
    private class DrivingIconOverlay extends DrivingRouteOverlay {
        public DrivingIconOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartIcon() {
            return BitmapDescriptorFactory.fromResource(R.drawable.navigation_out_start);
        }

        @Override
        public BitmapDescriptor getEndIcon() {
            return BitmapDescriptorFactory.fromResource(R.drawable.navigation_out_end);
        }
    }

    /**
     * Transit overlay with the same start and end images as the driving one.
     */
    private class TransitIconOverlay extends TransitRouteOverlay {
        public TransitIconOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartIcon() {
            return BitmapDescriptorFactory.fromResource(R.drawable.navigation_out_start);
        }

        @Override
        public BitmapDescriptor getEndIcon() {
            return BitmapDescriptorFactory.fromResource(R.drawable.navigation_out_end);
        }
    }

    /**
     * Walking overlay with the same start and end images as the driving one.
     */
    private class WalkingIconOverlay extends WalkingRouteOverlay {
        public WalkingIconOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartIcon() {
            return BitmapDescriptorFactory.fromResource(R.drawable.navigation_out_start);
        }

        @Override
        public BitmapDescriptor getEndIcon() {
            return BitmapDescriptorFactory.fromResource(R.drawable.navigation_out_end);
        }
    }

    /**
     * Integer division truncates, so 125 gives "2" and any value under 60 gives "0".
     */
    public static String formatDuration(int duration) {
        return (duration / 60) + "";
    }

    @SuppressLint("DefaultLocale")
    public static String formatDistance(int distance) {
        return String.format("", distance / 1000.0) + "";
    }

}

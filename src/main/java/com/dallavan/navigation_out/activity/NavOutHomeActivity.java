/*
 * Shows the user's position on a Baidu map, searches for places around it, and opens a route
 * screen toward the hospital held in the user store. onStart gets location permission, asking at
 * runtime on Android M and above, and then starts the shared location manager. Each fix is stored
 * in the location field and the map animates to it. Nearby searches and the menu action both read
 * that stored fix and stop with a toast until one has arrived. Search results are drawn through a
 * PoiOverlay subclass; a marker tap fires a detail search that comes back to the same listener.
 */
package com.dallavan.navigation_out.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.application.BaseApplication;
import com.dallavan.baselib.location.LocationManager;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.model.HospVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.navigation_out.R;
import com.dallavan.navigation_out.overlay.PoiOverlay;

/**
 * 导航室外模块-首页
 */
@Route(path = "/navigation_out/NavOutHomeActivity")
public class NavOutHomeActivity extends BaseActivity {
    private MapView mapView;
    private BaiduMap baiduMap;
    private PoiSearch poiSearch;
    private LocationManager locationManager;
    /**
     * Latest fix from locationListener. It stays null until the first callback, so every feature
     * that needs a position checks it first.
     */
    private BDLocation location;//定位结果
    /**
     * Created on the first hospital request and reused for later ones.
     */
    private HttpRequest httpClient;

    /**
     * Registered in startLocation and removed in onStop. Null fixes are ignored, so the last good
     * position is kept.
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null) {
                // The fix is stored before moving the map because moveToLocation reads this field
                // rather than taking a parameter.
                location = bdLocation;
                moveToLocation();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_out_activity_home);
        initMap();
        initSearch();
    }

    //地图功能初始化
    private void initMap() {
        initToolbar("");
        mapView = findViewById(R.id.map_view);
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
    }

    //检索初始化
    private void initSearch() {
        // One PoiSearch serves both the nearby searches and the detail searches started by marker
        // taps; it is released in onDestroy.
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                // A null or not-found result stops here with a toast. Any other error falls
                // through the checks below without drawing anything.
                if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    ToastUtil.show("");
                    return;
                }
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // Old markers are cleared so each search replaces the previous results. The
                    // new overlay becomes the marker click listener, so taps reach
                    // PoiClickOverlay.onPoiClick.
                    baiduMap.clear();
                    PoiOverlay overlay = new PoiClickOverlay(baiduMap);
                    baiduMap.setOnMarkerClickListener(overlay);
                    overlay.setData(result);
                    overlay.addToMap();
                    overlay.zoomToSpan();
                }
                if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
                    // 关键字有歧义，提示建议城市列表
                    StringBuilder strInfo = new StringBuilder("");
                    // Each suggested city is appended followed by a comma, including the last one.
                    for (CityInfo cityInfo : result.getSuggestCityList()) {
                        strInfo.append(cityInfo.city);
                        strInfo.append(",");
                    }
                    strInfo.append("");
                    ToastUtil.show(strInfo.toString());
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
                // Reached after a marker tap calls searchPoiDetail. On success it shows the name
                // and address joined by a colon.
                if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                    ToastUtil.show("抱歉，未找到结果");
                } else {
                    ToastUtil.show(result.getName() + ": " + result.getAddress());
                }
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            }
        });
        //附近检索按钮
        findViewById(R.id.drug_tv).setOnClickListener(view -> {
            searchNearby("");
        });
        findViewById(R.id.bank_tv).setOnClickListener(view -> {
            searchNearby("");
        });
    }

    //搜索附近
    private void searchNearby(String name) {
        // Without a fix there is no centre for the search, so the user is told and no request is
        // sent.
        if (location != null) {
            // Searches around the stored fix with radius 10000, the given keyword and page index
            // 0. The result arrives later in onGetPoiResult.
            PoiNearbySearchOption searchOption = new PoiNearbySearchOption()
                    .location(new LatLng(location.getLatitude(), location.getLongitude()))
                    .radius(10000)
                    .keyword(name)
                    .pageNum(0);
            poiSearch.searchNearby(searchOption);
        } else {
            ToastUtil.show("抱歉，未定位到当前位置");
        }
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Below Android M, permissions are granted at install, so location starts directly. From M
        // on, either fine or coarse permission is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) ||
                    hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                startLocation();
            } else {
                // Both permissions are requested with code 456, which onRequestPermissionsResult
                // matches. In this case location only starts from that callback.
                ActivityCompat.requestPermissions(NavOutHomeActivity.this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                }, 456);
            }
        } else {
            startLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 456) {
            // Location starts if either of the first two entries was granted. A result array with
            // fewer than two entries takes the denied branch.
            if (grantResults.length > 1 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                startLocation();
            } else {
                // Permission Denied
                ToastUtil.show("定位权限被拒绝，您可以在系统设置中开启");
            }
        }
    }

    //开始定位
    private void startLocation() {
        // Uses the application-wide location manager from BaseApplication. onStart calls this on
        // every return to the foreground, so the listener is registered again each time after
        // onStop removed it.
        locationManager = BaseApplication.getInstance().locationManager;
        locationManager.registerListener(locationListener);
        locationManager.start();
    }

    //把地图移动到指定的位置
    private void moveToLocation() {
        // Turns on the my-location layer and gives it the fix's accuracy radius, its coordinates
        // and a fixed direction value of 100.
        baiduMap.setMyLocationEnabled(true);
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .direction(100).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        baiduMap.setMyLocationData(locData);
        LatLng latLng = new LatLng(location.getLatitude(),
                location.getLongitude());
        // Centres on the fix at zoom level 18 with animation. This runs on every location update,
        // so the map recentres each time a fix arrives.
        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(latLng).zoom(18).build());
        baiduMap.animateMapStatus(statusUpdate);
    }

    //请求当前医院经纬度路径
    private void requestHospitalRoute() {
        // showLoading here is paired with hideLoading, which is registered below as the request's
        // finish listener.
        showLoading();
        if (httpClient == null) {
            httpClient = new HttpRequest();
        }
        httpClient.setUrl("auth/hos/detail")
                .addParam("", UserStore.getHospital().id + "")
                .setSuccessListener((msg, result, extra) -> {
                    // The response is parsed as a HospVo. A null result shows a toast instead of
                    // navigating.
                    HospVo hospVo = JSON.parseObject(result, HospVo.class);
                    if (hospVo != null) {
                        // These extra keys must match what RouteActivity's injector reads:
                        // fromAddress, fromLatitude, fromLongitude, toAddress, toLatitude and
                        // toLongitude. The origin comes from the stored fix.
                        ARouter.getInstance()
                                .build("/navigation_out/RouteActivity")
                                .withString("fromAddress", location.getLocationDescribe())
                                .withDouble("fromLatitude", location.getLatitude())
                                .withDouble("fromLongitude", location.getLongitude())
                                .withString("toAddress", hospVo.title)
                                .withDouble("toLatitude", hospVo.latitude)
                                .withDouble("toLongitude", hospVo.longitude)
                                .navigation();
                    } else {
                        ToastUtil.show("");
                    }
                }).setErrorListener((code, msg) -> {
            ToastUtil.show(msg);
        }).setFinishListener(this::hideLoading).execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu_common_tv, menu);
        MenuItem item = menu.findItem(R.id.item_common);
        TextView tvMenu = (TextView) item.getActionView();
        tvMenu.setText("");
        // The route needs the current fix as its origin, so the hospital request is only sent once
        // location is set.
        tvMenu.setOnClickListener(view -> {
            if (location != null) {
                requestHospitalRoute();
            } else {
                ToastUtil.show("抱歉，未定位到当前位置");
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // locationManager stays null until startLocation has run, for example when permission was
        // denied, so this guard avoids calling into it.
        if (locationManager != null) {
            locationManager.unregisterListener(locationListener);
            locationManager.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        poiSearch.destroy();
        baiduMap.setMyLocationEnabled(false);
    }

    /**
     * 自定义PoiOverlay
     */
    private class PoiClickOverlay extends PoiOverlay {
        public PoiClickOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int i) {
            // Keeps the base overlay's click handling. It then looks up the tapped place by index
            // in the result given to setData and asks for its details, which arrive in
            // onGetPoiDetailResult.
            super.onPoiClick(i);
            PoiInfo poiInfo = getPoiResult().getAllPoi().get(i);
            //点击覆盖物（marker）时检索该点详情
            poiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(poiInfo.uid));
            // Returning true reports the marker click as handled.
            return true;
        }
    }

}

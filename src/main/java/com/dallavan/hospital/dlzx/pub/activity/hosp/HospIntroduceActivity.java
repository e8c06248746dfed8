/*
 * Hospital detail screen: it requests the stored hospital's details from auth/hos/detail, then
 * fills in the photo, phone, traffic text, HTML introduction and a map centred on the hospital.
 * Location updates run between onStart and onStop, after a runtime permission check on Android 6.0
 * and later, and the latest fix is kept in location. Tapping the map offers driving directions in
 * an external map app, from that fix to the hospital. The phone number starts a direct call and
 * requests CALL_PHONE first when needed; both permission flows resume in
 * onRequestPermissionsResult. onDestroy releases the map view and cancels the request.
 */
package com.dallavan.hospital.dlzx.pub.activity.hosp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.application.BaseApplication;
import com.dallavan.baselib.location.LocationManager;
import com.dallavan.baselib.util.LogUtil;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.model.HospVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.hospital.dlzx.pub.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/app/HospIntroduceActivity")
public class HospIntroduceActivity extends BaseActivity {
    @BindView(R.id.hosp_iv)
    ImageView mHospIv;
    @BindView(R.id.mobile_tv)
    TextView mMobileTv;
    @BindView(R.id.traffic_tv)
    TextView mTrafficTv;
    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.map_view)
    MapView mMapView;

    /**
     * Null until the detail request succeeds; showHospitalInfo and navigateToMap both read it, so
     * they must follow a successful load.
     */
    private HospVo hospital;
    /**
     * Created once and reused; it is kept in a field so onDestroy can cancel it.
     */
    private HttpRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_hosp_introduce);
        ButterKnife.bind(this);
        initTitle();
        loadHospitalDetail();
    }

    private void initTitle() {
        // Both the title and the detail request read the hospital stored in UserStore, so one must
        // be set before this screen opens.
        initToolbar(UserStore.getHospital().title);
    }

    private void loadHospitalDetail() {
        showLoading();
        if (request == null) {
            request = new HttpRequest();
        }
        // The hospital id is sent as a string parameter; the finish listener hides the loading
        // indicator after either outcome.
        request
                .setUrl("auth/hos/detail")
                .addParam("", UserStore.getHospital().id + "")
                .setSuccessListener(new HttpRequest.OnSuccessListener() {
                    @Override
                    public void onSuccess(String message, String json, String extra) {
                        // If parsing yields null, the server's message is shown as a toast instead
                        // and nothing is filled in.
                        hospital = JSON.parseObject(json, HospVo.class);
                        if (hospital != null) {
                            showHospitalInfo();
                        } else {
                            ToastUtil.show(message);
                        }
                    }
                })
                .setErrorListener((code, message) -> {
                    if (TextUtils.isEmpty(message)) {
                        ToastUtil.show("");
                    } else {
                        ToastUtil.show(message);
                    }
                })
                .setFinishListener(this::hideLoading)
                .execute();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showHospitalInfo() {
        mTrafficTv.setText(hospital.traffic);
        if (!TextUtils.isEmpty(hospital.picurl)) {
            // Disk caching is off, so the photo is downloaded again on each visit unless the
            // memory cache still holds it; the default drawable covers both loading and failure.
            Glide.with(context)
                    .load(hospital.picurl)
                    .apply((new RequestOptions())
                            .centerCrop()
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(R.drawable.base_hosp_default)
                            .error(R.drawable.base_hosp_default))
                    .into(mHospIv);
        }
        if (!TextUtils.isEmpty(hospital.telephone)) {
            mMobileTv.setText(hospital.telephone);
            mMobileTv.setOnClickListener(v -> {
                // Stored in a field so the permission callback can start the same call after a
                // grant; the number is trimmed of surrounding spaces.
                callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + hospital.telephone.trim()));
                // Runtime permission applies only from Android 6.0; on older versions the call
                // starts directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasPermission(Manifest.permission.CALL_PHONE)) {
                        startActivity(callIntent);
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.CALL_PHONE
                        }, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    }
                } else {
                    startActivity(callIntent);
                }
            });
        }
        // JavaScript runs for the server-supplied HTML, and the no-cache mode keeps the resources
        // it loads from being served out of cache.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // With a null base URL the HTML is loaded as given, with about:blank as its base.
        mWebView.loadDataWithBaseURL(null, hospital.introduce, "text/html", "UTF-8", null);

        BaiduMap baiduMap = mMapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // The map centre and the marker share these hospital coordinates, shown at zoom level 18.
        LatLng cenpt = new LatLng(hospital.latitude, hospital.longitude);
        //定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(cenpt)
                .zoom(18)
                .build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        baiduMap.setMapStatus(mMapStatusUpdate);
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.app_hosp_location);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(cenpt)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        baiduMap.addOverlay(option);
        // A plain map tap asks whether to navigate; POI taps return false and fall through.
        // Navigation also needs a location fix, and without one only a toast appears.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                new CustomDialog.DialogBuilder(context)
                        .setMessage("确定打开百度地图导航到医院吗？")
                        .setCancelable(true)
                        .setNegativeButton("", (dialog, which) -> dialog.dismiss())
                        .setPositiveButton("", (dialog, which) -> {
                            dialog.dismiss();
                            if (location != null) {
                                navigateToMap();
                            } else {
                                ToastUtil.show("");
                            }
                        })
                        .create()
                        .show();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
    }


    /**
     * Collects every installed package name, then checks for an exact match; a null package list
     * gives false.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        List<String> namelist = new ArrayList<>();
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                namelist.add(packages.get(i).packageName);
            }
        }
        if (namelist.contains(packageName)) {
            installed = true;
        } else {
            installed = false;
        }
        return installed;
    }

    /**
     * Builds an intent URI with scheme bdapp and the target package, with the current fix as
     * origin and the hospital as destination in driving mode. For example, a fix at 38.9,121.6 and
     * a hospital at 39.0,121.7 give origin=latlng:38.9,121.6 and destination=latlng:39.0,121.7. A
     * malformed URI only prints the stack trace.
     */
    private void navigateToMap() {
        if (isAppInstalled("com.baidu.BaiduMap")) {
            try {
                Intent intent = Intent.parseUri("intent://map/direction?" +
                        "origin=latlng:" + location.getLatitude() + "," + location.getLongitude() + "|name:我的位置&" +
                        "destination=latlng:" + hospital.latitude + "," + hospital.longitude + "|name:目的地&mode=driving&" +
                        "destination_region=" + getResources().getString(R.string.app_name) + "&" +
                        "referer=Autohome|GasStation#Intent;" +
                        "scheme=bdapp;" +
                        "package=com.baidu.BaiduMap;" +
                        "end", 0);
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.show("没有安装百度地图客户端");
        }
    }

    /**
     * Set by the phone click before any CALL_PHONE request, so the result handler for that code
     * always has an intent to start.
     */
    private Intent callIntent;
    /**
     * These two codes tell the call flow and the location flow apart in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 123;
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 456;

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(callIntent);
            } else {
                ToastUtil.show("拨打电话权限被拒绝，您可以在系统设置中开启");
            }
        }

        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION) {
            // Location starts if either fine (index 0) or coarse (index 1) was granted; length > 1
            // requires both answers, so an empty array counts as a denial.
            if (grantResults.length > 1 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                startLocation();
            } else {
                ToastUtil.show("定位权限被拒绝，您可以在系统设置中开启");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on each return to the foreground, so this check, and any request, repeats
        // every time; onStop undoes what startLocation did.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    || hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                startLocation();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                }, MY_PERMISSIONS_REQUEST_LOCATION);
            }
        } else {
            startLocation();
        }
    }

    /**
     * The application's shared location manager; it stays null until startLocation first runs,
     * which is why onStop checks it.
     */
    private LocationManager locationClient;
    /**
     * Latest fix; it stays null until the first non-null callback, and the map dialog checks it
     * before navigating.
     */
    private BDLocation location;

    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果
            double latitude = 0;    //获取纬度信息
            double longitude = 0;    //获取经度信息
            // Only a non-null result replaces the stored fix; the local coordinates are used just
            // for the log line.
            if (null != location) {
                HospIntroduceActivity.this.location = location;
                latitude = HospIntroduceActivity.this.location.getLatitude();
                longitude = HospIntroduceActivity.this.location.getLongitude();
                LogUtil.log("HospIntroduceActivity", "lat=" + latitude + ",long=" + longitude);
            }
        }
    };

    private void startLocation() {
        locationClient = BaseApplication.getInstance().locationManager;
        // The listener is registered before start so the first fix reaches it.
        locationClient.registerListener(locationListener);
        locationClient.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Null when location never started, for example when both location permissions were
        // denied.
        if (locationClient != null) {
            locationClient.unregisterListener(locationListener);
            locationClient.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map view is destroyed along with the activity, and the request is cancelled through
        // RequestUtil in case it is still pending.
        mMapView.onDestroy();
        RequestUtil.cancel(request);
    }
}

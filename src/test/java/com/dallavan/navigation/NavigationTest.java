/*
 * Covers indoor navigation (buildings, floors, floor detail, search, and the hospital and floor
 * images) and outdoor navigation on the Baidu map (centring on a position, nearby places, the
 * route to the hospital in each mode, and its steps). row waits for an adapter position and lays
 * the list out tall enough that its view holder exists. grantLocation grants permission and, when
 * a latitude is given, sets the position through system properties, which clearLocation removes
 * after each test.
 */
package com.dallavan.navigation;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dallavan.baselib.activity.common.ImgActivity;
import com.dallavan.navigation_in.R;
import com.dallavan.navigation_in.activity.FloorDetailActivity;
import com.dallavan.navigation_in.activity.HospFloorActivity;
import com.dallavan.navigation_in.activity.NavInHomeActivity;
import com.dallavan.navigation_in.activity.SearchActivity;
import com.dallavan.navigation_out.activity.NavOutHomeActivity;
import com.dallavan.navigation_out.activity.RouteActivity;
import com.dallavan.navigation_out.activity.RouteDetailActivity;
import com.dallavan.testing.AppTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends AppTestBase {

    /** the row view at pos, once the list holds it */
    private static View row(Activity screen, int pos) {
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // An item count above pos means that position exists in the adapter before any layout.
        waitFor(() -> list.getAdapter().getItemCount() > pos);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // findViewHolderForAdapterPosition returns null for rows that were not laid out. The
        // 4000-pixel height keeps rows further down the list in view.
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.title_tv)).getText().toString();
    }

    private static BaiduMap map(Activity screen) {
        return ((MapView) screen.findViewById(R.id.map_view)).getMap();
    }

    private static void grantLocation(String lat, String lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A null latitude grants permission with no position at all, as the no-position test
        // needs.
        if (lat != null) {
            System.setProperty(LocationClient.PROP_LAT, lat);
            System.setProperty(LocationClient.PROP_LNG, lng);
        }
    }

    @After
    public void clearLocation() {
        System.clearProperty(LocationClient.PROP_LAT);
        System.clearProperty(LocationClient.PROP_LNG);
    }

    @Test
    public void buildingsThenFloorsThenTheFloorMap() {
        logIn("13900003501", "430102198501012216");
        NavInHomeActivity home = open(NavInHomeActivity.class, null);
        View building = row(home, 0);
        assertEquals("门诊楼", text(building, R.id.name_tv));
        // only the last row shows its divider, also in the last row's view bound again to the first
        RecyclerView.ViewHolder last = ((RecyclerView) home.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(1);
        // Position 1 is the last of the two buildings, so it is the one showing its divider.
        assertEquals(View.VISIBLE, last.itemView.findViewById(R.id.divider).getVisibility());
        assertEquals(View.GONE, building.findViewById(R.id.divider).getVisibility());
        ((RecyclerView) home.findViewById(R.id.recyclerview)).getAdapter().bindViewHolder(last, 0);
        assertEquals(View.GONE, last.itemView.findViewById(R.id.divider).getVisibility());
        // extra of getLayout is the hospital map, opened full size
        home.findViewById(R.id.hosp_iv).performClick();
        // The expected URL is built from backend.baseUrl(), so only the path is fixed by the test.
        assertEquals(backend.baseUrl() + "/static/img/hospital_map.png", nextIntent(ImgActivity.class).getStringExtra("url"));

        building.performClick();
        HospFloorActivity floors = open(HospFloorActivity.class, nextIntent(HospFloorActivity.class));
        assertEquals("门诊楼", title(floors));
        // Position 1 is the building's second floor, with its departments listed under it.
        View floor = row(floors, 1);
        assertEquals("门诊楼2楼", text(floor, R.id.dept_tv));
        assertEquals("心血管内科、消化内科、心电图室", text(floor, R.id.information_tv));

        floor.performClick();
        FloorDetailActivity detail = open(FloorDetailActivity.class, nextIntent(FloorDetailActivity.class));
        assertEquals("门诊楼2楼详情", title(detail));
        detail.findViewById(R.id.hosp_iv).performClick();
        assertEquals(backend.baseUrl() + "/static/img/floor_12.png", nextIntent(ImgActivity.class).getStringExtra("url"));
    }

    @Test
    public void searchFindsTheFloorOfADepartment() {
        logIn("13900003502", "430102198501012216");
        SearchActivity search = open(SearchActivity.class, null);
        EditText box = search.findViewById(R.id.search_edt);
        box.setText("心血管");
        // The clear icon shows once the box holds text.
        assertEquals(View.VISIBLE, search.findViewById(R.id.clear_iv).getVisibility());
        // The search runs on the keyboard's search action, not while typing.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View found = row(search, 0);
        // Only one floor matches the department.
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals("门诊楼2楼", text(found, R.id.dept_tv));
        found.performClick();
        FloorDetailActivity detail = open(FloorDetailActivity.class, nextIntent(FloorDetailActivity.class));
        assertEquals("门诊楼2楼详情", title(detail));
    }

    @Test
    public void aFixCentresTheMapAndNearbyPlacesAreMarkedAndTold() {
        grantLocation("39.915", "116.404");
        NavOutHomeActivity home = open(NavOutHomeActivity.class, null);
        BaiduMap map = map(home);
        // Location data appears once the position arrives, and the camera is then centred on it at
        // zoom 18.
        waitFor(() -> map.getLocationData() != null);
        assertEquals(new LatLng(39.915, 116.404), map.getMapStatus().target);
        assertEquals(18f, map.getMapStatus().zoom, 0f);

        home.findViewById(R.id.drug_tv).performClick();
        waitFor(() -> !map.getMarkers().isEmpty());
        // the first page: the ten nearest of the eleven places within 10 km
        assertEquals(10, map.getMarkers().size());
        // Resetting toasts makes the marker click's toast the one read next.
        ShadowToast.reset();
        // performMarkerClick returns true when a listener handled the click. The first marker's
        // toast joins the place's name and address with ": ".
        assertTrue(map.performMarkerClick(map.getMarkers().get(0)));
        assertEquals("中心广场停车场: 东城区示例广场地下一层", toast());
    }

    @Test
    public void withoutAFixTheNearbyButtonsOnlyWarn() {
        grantLocation(null, null);
        NavOutHomeActivity home = open(NavOutHomeActivity.class, null);
        home.findViewById(R.id.bank_tv).performClick();
        assertEquals("抱歉，未定位到当前位置", toast());
        // With no position, no marker is ever added.
        assertTrue(map(home).getMarkers().isEmpty());
    }

    @Test
    public void theToolbarActionOpensTheRouteFromTheFixToTheHospital() {
        logIn("13900003701", "430102198501012216");
        ShadowToast.reset();
        grantLocation("28.22", "112.93");
        NavOutHomeActivity home = open(NavOutHomeActivity.class, null);
        waitFor(() -> map(home).getLocationData() != null);
        android.support.v7.widget.Toolbar toolbar = home.findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.item_common).getActionView().performClick();
        // The wait ends on either a started route screen or an error toast, and the following
        // assertion rules out the toast.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        Intent route = nextIntent(RouteActivity.class);
        // The route starts at the supplied position and ends at the hospital's coordinates and
        // name.
        assertEquals(28.22, route.getDoubleExtra("fromLatitude", 0), 0);
        assertEquals("示范诊所", route.getStringExtra("toAddress"));
        assertEquals(28.228209, route.getDoubleExtra("toLatitude", 0), 0);
        assertEquals(112.938814, route.getDoubleExtra("toLongitude", 0), 0);
    }

    @Test
    public void theRouteIsFoundInEachModeWithItsSteps() {
        LatLng from = new LatLng(28.22, 112.93);
        LatLng to = new LatLng(28.228209, 112.938814);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class)
                .putExtra("fromAddress", "我的位置").putExtra("fromLatitude", from.latitude).putExtra("fromLongitude", from.longitude)
                .putExtra("toAddress", "示范诊所").putExtra("toLatitude", to.latitude).putExtra("toLongitude", to.longitude);
        ActivityController<RouteActivity> screen = Robolectric.buildActivity(RouteActivity.class, intent).setup();
        RouteActivity route = screen.get();
        TextView detail = route.findViewById(R.id.detail_tv);
        // The straight-line distance rounded to metres is the basis of every expected time and
        // step text below.
        long metres = Math.round(DistanceUtil.getDistance(from, to));
        // driving first: minutes, then the distance (its format is a hidden blank)
        String driving = Math.round(metres / 10.0) / 60 + "   ";
        waitFor(() -> detail.getText().toString().equals(driving));
        // The map holds a start and an end marker, and index 1 is the destination.
        assertEquals(2, map(route).getMarkers().size());
        assertEquals(to, map(route).getMarkers().get(1).getPosition());

        route.findViewById(R.id.walking_iv).performClick();
        // Walking takes metres / 1.2 seconds: 1200 m gives 1000 s, which gives 16 minutes in
        // integer division.
        String walking = Math.round(metres / 1.2) / 60 + "   ";
        waitFor(() -> detail.getText().toString().equals(walking));
        assertEquals(R.drawable.navigation_out_walking_selected,
                shadowOf(((ImageView) route.findViewById(R.id.walking_iv)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.navigation_out_driving_unselected,
                shadowOf(((ImageView) route.findViewById(R.id.driving_iv)).getDrawable()).getCreatedFromResId());

        route.findViewById(R.id.detail_layout).performClick();
        RouteDetailActivity steps = open(RouteDetailActivity.class, nextIntent(RouteDetailActivity.class));
        // The first step row shows the walking minutes followed by four spaces, not the three used
        // on the route screen.
        assertEquals(Math.round(metres / 1.2) / 60 + "    ", text(row(steps, 0), R.id.distance_tv));
        // The single route step runs straight from start to end over the whole distance in metres.
        assertEquals("从起点直行约" + metres + "米到达终点", text(row(steps, 1), R.id.content_tv));

        // leaving the screen releases its map
        screen.pause().stop().destroy();
        // Destroying the activity must also destroy its MapView.
        assertTrue(((MapView) route.findViewById(R.id.map_view)).isDestroyed());
    }
}

/*
 * Opens the hospital introduction screen with location and call permissions granted and a fixed
 * position supplied through LocationClient's system properties. It checks the phone number, the
 * traffic text, the map centre and marker, and the HTML the WebView loads. Tapping the phone must
 * place a call intent, and a map tap must offer navigation that ends in a toast because no map app
 * is installed. clearLocation removes the properties after the test.
 */
package com.dallavan.hosp;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.hospital.dlzx.pub.R;
import com.dallavan.hospital.dlzx.pub.activity.hosp.HospIntroduceActivity;
import com.dallavan.testing.AppTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HospIntroduceTest extends AppTestBase {

    @After
    public void clearLocation() {
        System.clearProperty(LocationClient.PROP_LAT);
        System.clearProperty(LocationClient.PROP_LNG);
    }

    @Test
    public void theHospitalDetailIsShownWithItsMarkerAndPhone() {
        logIn("13900001701", "430102198501012216");
        // Resetting toasts keeps one shown by an earlier test from ending the wait below.
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        System.setProperty(LocationClient.PROP_LAT, "28.22");
        System.setProperty(LocationClient.PROP_LNG, "112.93");
        HospIntroduceActivity hosp = Robolectric.buildActivity(HospIntroduceActivity.class).setup().get();
        TextView mobile = hosp.findViewById(R.id.mobile_tv);
        // The wait ends on either the phone text or a toast, and the next assertion fails plainly
        // if a toast came instead.
        waitFor(() -> mobile.getText().length() > 0 || ShadowToast.getTextOfLatestToast() != null);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals("0731-84300000", mobile.getText().toString());
        assertEquals("地铁2号线示范站B出口步行300米；公交12路、36路示范诊所站。", ((TextView) hosp.findViewById(R.id.traffic_tv)).getText().toString());
        BaiduMap map = ((MapView) hosp.findViewById(R.id.map_view)).getMap();
        // These coordinates differ from the supplied position 28.22/112.93, so centring on them
        // shows the map follows the hospital and not the user.
        LatLng hospital = new LatLng(28.228209, 112.938814);
        assertEquals(hospital, map.getMapStatus().target);
        assertEquals(hospital, map.getMarkers().get(0).getPosition());

        // the introduction reaches the page as HTML text, not as a URL-encoded data string
        assertEquals("<p>示范诊所是一所集医疗、预防、保健于一体的综合性医疗机构，开设内科、外科、儿科等临床科室。</p>",
                shadowOf((WebView) hosp.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);

        // CALL_PHONE was granted, so the click starts ACTION_CALL directly with a tel: URI of the
        // shown number.
        mobile.performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0731-84300000", call.getDataString());

        // a map tap offers navigation; no Baidu Map app is installed here
        map.performMapClick(hospital);
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定打开百度地图导航到医院吗？", ((TextView) dialog.findViewById(R.id.message_tv)).getText().toString());
        dialog.findViewById(R.id.positive_tv).performClick();
        // Idling lets the toast posted by the dialog's button appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有安装百度地图客户端", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Fills the five view fields that HospIntroduceActivity reads (photo, phone, traffic text, web
 * view and map view) from a source view by resource id, and nulls them in unbind. Each lookup
 * requires the view to exist with the stated type. The first unbind clears target, so a second
 * call throws IllegalStateException instead of clearing the fields twice.
 */
package com.dallavan.hospital.dlzx.pub.activity.hosp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.dallavan.hospital.dlzx.pub.R;

public class HospIntroduceActivity_ViewBinding implements Unbinder {
  private HospIntroduceActivity target;

  @UiThread
  public HospIntroduceActivity_ViewBinding(HospIntroduceActivity target, View source) {
    this.target = target;

    // Lookups run in field order; the first missing or wrongly typed view throws and leaves the
    // later fields unset.
    target.mHospIv = Utils.findRequiredViewAsType(source, R.id.hosp_iv, "field 'mHospIv'", ImageView.class);
    target.mMobileTv = Utils.findRequiredViewAsType(source, R.id.mobile_tv, "field 'mMobileTv'", TextView.class);
    target.mTrafficTv = Utils.findRequiredViewAsType(source, R.id.traffic_tv, "field 'mTrafficTv'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mMapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HospIntroduceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHospIv = null;
    target.mMobileTv = null;
    target.mTrafficTv = null;
    target.mWebView = null;
    target.mMapView = null;
  }
}

/*
 * Connects HomeFragment's three annotated fields to their views in an inflated layout, and clears
 * them again on unbind. The constructor fills the fields from the source view, and unbind nulls
 * them and drops the target, so each binding can be released only once.
 */
package com.dallavan.hospital.dlzx.pub.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.dlzx.pub.R;

public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;

    @UiThread
    public HomeFragment_ViewBinding(HomeFragment fragment, View source) {
        this.target = fragment;

        // findRequiredViewAsType fails with an exception when the id is missing from the source
        // view or the view is of a different type; the string names the field in that message.
        fragment.mLoginTv = Utils.findRequiredViewAsType(source, R.id.login_tv, "field 'mLoginTv'", TextView.class);
        fragment.mAppointLayout = Utils.findRequiredViewAsType(source, R.id.appoint_layout, "field 'mAppointLayout'", LinearLayout.class);
        fragment.mDiagnosisLayout = Utils.findRequiredViewAsType(source, R.id.diagnosis_layout, "field 'mDiagnosisLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeFragment fragment = this.target;
        // Because target is nulled on the first call, a second unbind reaches this line and throws
        // instead of silently repeating.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        fragment.mLoginTv = null;
        fragment.mAppointLayout = null;
        fragment.mDiagnosisLayout = null;
    }
}

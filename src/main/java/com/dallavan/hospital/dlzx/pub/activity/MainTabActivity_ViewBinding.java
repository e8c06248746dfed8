/*
 * Fills MainTabActivity's three view fields from a source view by resource id, each required to
 * exist with the stated type, and nulls them in unbind. The first unbind clears target, so a
 * second call throws IllegalStateException instead of clearing the fields twice.
 */
package com.dallavan.hospital.dlzx.pub.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.dlzx.pub.R;
import com.flyco.tablayout.CommonTabLayout;

public class MainTabActivity_ViewBinding implements Unbinder {
  private MainTabActivity target;

  @UiThread
  public MainTabActivity_ViewBinding(MainTabActivity target, View source) {
    this.target = target;

    // Lookups run in field order; the first missing or wrongly typed view throws and leaves the
    // later fields unset.
    target.mLayoutFragment = Utils.findRequiredViewAsType(source, R.id.layout_fragment, "field 'mLayoutFragment'", FrameLayout.class);
    target.mDividerBottom = Utils.findRequiredView(source, R.id.divider_bottom, "field 'mDividerBottom'");
    target.mBottomTabLayout = Utils.findRequiredViewAsType(source, R.id.bottomTabLayout, "field 'mBottomTabLayout'", CommonTabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainTabActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutFragment = null;
    target.mDividerBottom = null;
    target.mBottomTabLayout = null;
  }
}

/*
 * Binds BaseCardInfoActivity's six view fields to the matching views in the source view by id, and
 * unbind clears them again. Each lookup goes through Butter Knife's required-view helper, which
 * fails on a missing view or one of the wrong type. The binding keeps the target until unbind, and
 * a second unbind call throws.
 */
package com.dallavan.hospital.dlzx.pub.activity.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.dlzx.pub.R;

public class BaseCardInfoActivity_ViewBinding implements Unbinder {
  private BaseCardInfoActivity target;

  @UiThread
  public BaseCardInfoActivity_ViewBinding(BaseCardInfoActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has the wrong type; the quoted field name
    // goes into the error message.
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'mNameTv'", TextView.class);
    target.mCardTypeLayout = Utils.findRequiredViewAsType(source, R.id.card_type_layout, "field 'mCardTypeLayout'", LinearLayout.class);
    target.mCardTypeTv = Utils.findRequiredViewAsType(source, R.id.card_type_tv, "field 'mCardTypeTv'", TextView.class);
    target.mCardNumTv = Utils.findRequiredViewAsType(source, R.id.card_num_tv, "field 'mCardNumTv'", TextView.class);
    target.mHospTv = Utils.findRequiredViewAsType(source, R.id.hosp_tv, "field 'mHospTv'", TextView.class);
    target.mDeleteTv = Utils.findRequiredViewAsType(source, R.id.delete_tv, "field 'mDeleteTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseCardInfoActivity target = this.target;
    // A second unbind call fails here because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are nulled, so the binding no longer holds
    // the activity.
    this.target = null;

    target.mNameTv = null;
    target.mCardTypeLayout = null;
    target.mCardTypeTv = null;
    target.mCardNumTv = null;
    target.mHospTv = null;
    target.mDeleteTv = null;
  }
}

/*
 * Binds each view field of AddAccompanyPersonActivity from the root view by id through
 * Utils.findRequiredViewAsType, which names the field in its error when a view is missing or has
 * another type. unbind clears the target reference and every bound field back to null, so the
 * activity no longer holds its views; calling it twice throws. No listeners are attached here; the
 * activity sets its own.
 */
package com.dallavan.hospital.dlzx.pub.activity.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.dlzx.pub.R;

public class AddAccompanyPersonActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and nulled there; a null value marks the bindings as already cleared.
   */
  private AddAccompanyPersonActivity target;

  @UiThread
  public AddAccompanyPersonActivity_ViewBinding(AddAccompanyPersonActivity target, View source) {
    this.target = target;

    // Every listed id must exist in the layout with a matching view type, or binding fails at this
    // point.
    target.mNameEdt = Utils.findRequiredViewAsType(source, R.id.name_edt, "field 'mNameEdt'", EditText.class);
    target.mNameLayout = Utils.findRequiredViewAsType(source, R.id.name_layout, "field 'mNameLayout'", LinearLayout.class);
    target.mRelationTv = Utils.findRequiredViewAsType(source, R.id.relation_tv, "field 'mRelationTv'", TextView.class);
    target.mRelationLayout = Utils.findRequiredViewAsType(source, R.id.relation_layout, "field 'mRelationLayout'", LinearLayout.class);
    target.mSexTv = Utils.findRequiredViewAsType(source, R.id.sex_tv, "field 'mSexTv'", TextView.class);
    target.mSexLayout = Utils.findRequiredViewAsType(source, R.id.sex_layout, "field 'mSexLayout'", LinearLayout.class);
    target.mCredentialsTypeTv = Utils.findRequiredViewAsType(source, R.id.credentials_type_tv, "field 'mCredentialsTypeTv'", TextView.class);
    target.mCredentialsTypeLayout = Utils.findRequiredViewAsType(source, R.id.credentials_type_layout, "field 'mCredentialsTypeLayout'", LinearLayout.class);
    target.mCredentialsNumEdt = Utils.findRequiredViewAsType(source, R.id.credentials_num_edt, "field 'mCredentialsNumEdt'", EditText.class);
    target.mCredentialsNumLayout = Utils.findRequiredViewAsType(source, R.id.credentials_num_layout, "field 'mCredentialsNumLayout'", LinearLayout.class);
    target.mBirthdayTv = Utils.findRequiredViewAsType(source, R.id.birthday_tv, "field 'mBirthdayTv'", TextView.class);
    target.mBirthdayLayout = Utils.findRequiredViewAsType(source, R.id.birthday_layout, "field 'mBirthdayLayout'", LinearLayout.class);
    target.mMobileTv = Utils.findRequiredViewAsType(source, R.id.mobile_tv, "field 'mMobileTv'", TextView.class);
    target.mMobileEdt = Utils.findRequiredViewAsType(source, R.id.mobile_edt, "field 'mMobileEdt'", EditText.class);
    target.mMobileLayout = Utils.findRequiredViewAsType(source, R.id.mobile_layout, "field 'mMobileLayout'", LinearLayout.class);
    target.mDeleteTv = Utils.findRequiredViewAsType(source, R.id.delete_tv, "field 'mDeleteTv'", TextView.class);
    target.webTips = Utils.findRequiredViewAsType(source, R.id.web_tips, "field 'webTips'", WebView.class);
    target.addressEdt = Utils.findRequiredViewAsType(source, R.id.address_edt, "field 'addressEdt'", EditText.class);
    target.addressLayout = Utils.findRequiredViewAsType(source, R.id.address_layout, "field 'addressLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddAccompanyPersonActivity target = this.target;
    // Guards against a second unbind, which would otherwise run on an already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a repeated call hits the guard
    // above.
    this.target = null;

    // Each field set in the constructor is cleared here; one added there needs a matching line
    // here.
    target.mNameEdt = null;
    target.mNameLayout = null;
    target.mRelationTv = null;
    target.mRelationLayout = null;
    target.mSexTv = null;
    target.mSexLayout = null;
    target.mCredentialsTypeTv = null;
    target.mCredentialsTypeLayout = null;
    target.mCredentialsNumEdt = null;
    target.mCredentialsNumLayout = null;
    target.mBirthdayTv = null;
    target.mBirthdayLayout = null;
    target.mMobileTv = null;
    target.mMobileEdt = null;
    target.mMobileLayout = null;
    target.mDeleteTv = null;
    target.webTips = null;
    target.addressEdt = null;
    target.addressLayout = null;
  }
}

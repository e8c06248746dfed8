/*
 * Connects the family-info activity's sixteen view fields to views in a layout and later clears
 * them. The constructor looks up each id in the source view through Utils.findRequiredViewAsType,
 * which fails when the view is missing or has another type, and stores the view on the activity.
 * unbind is the way back: it drops the activity reference first and then nulls every field, so the
 * activity no longer holds the views afterwards.
 */
package com.dallavan.hospital.dlzx.pub.activity.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.dlzx.pub.R;

public class BaseFamilyInfoActivity_ViewBinding implements Unbinder {
  /**
   * This is non-null from construction until the first unbind; its null value is what marks the
   * bindings as cleared.
   */
  private BaseFamilyInfoActivity target;

  @UiThread
  public BaseFamilyInfoActivity_ViewBinding(BaseFamilyInfoActivity target, View source) {
    this.target = target;

    // Lookups run in field order, and the first missing or mistyped id stops the constructor, so
    // the fields after it are never set.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFamilyInfoActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
  }
}

/*
 * Binds the log-off screen's views to fields of an AccountLogOffActivity and sends clicks on the
 * next and get-code views to its onViewClicked method. The constructor looks up every view by id
 * in source and keeps the two clickable views so unbind can later detach their listeners. unbind
 * nulls each bound field and listener and may run only once, since a second call throws.
 */
package com.dallavan.hospital.dlzx.pub.activity.my.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallavan.hospital.dlzx.pub.R;

public class AccountLogOffActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so null here means the bindings are already gone.
   */
  private AccountLogOffActivity target;

  /**
   * Held apart from the target's fields because unbind nulls those before it removes the
   * listeners.
   */
  private View nextTvView;
  private View getCodeTvView;

  @UiThread
  public AccountLogOffActivity_ViewBinding(final AccountLogOffActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from source or the view is not of the given type; the quoted
    // text names the field in that error.
    target.mProcessIv = Utils.findRequiredViewAsType(source, R.id.process_iv, "field 'mProcessIv'", ImageView.class);
    target.mTvStepOne = Utils.findRequiredViewAsType(source, R.id.tv_step_one, "field 'mTvStepOne'", TextView.class);
    target.mTvStepTwo = Utils.findRequiredViewAsType(source, R.id.tv_step_two, "field 'mTvStepTwo'", TextView.class);
    target.mTvStepThree = Utils.findRequiredViewAsType(source, R.id.tv_step_three, "field 'mTvStepThree'", TextView.class);
    target.mTvStepOneLabel = Utils.findRequiredViewAsType(source, R.id.tv_step_one_label, "field 'mTvStepOneLabel'", TextView.class);
    target.mTvStepTwoLabel = Utils.findRequiredViewAsType(source, R.id.tv_step_two_label, "field 'mTvStepTwoLabel'", TextView.class);
    target.mTvStepThreeLabel = Utils.findRequiredViewAsType(source, R.id.tv_step_three_label, "field 'mTvStepThreeLabel'", TextView.class);
    target.mStepLayout01 = Utils.findRequiredViewAsType(source, R.id.step_layout_01, "field 'mStepLayout01'", LinearLayout.class);
    target.mStepLayout02 = Utils.findRequiredViewAsType(source, R.id.step_layout_02, "field 'mStepLayout02'", LinearLayout.class);
    target.mStepLayout03 = Utils.findRequiredViewAsType(source, R.id.step_layout_03, "field 'mStepLayout03'", LinearLayout.class);
    // Looked up without a cast first because the raw view is needed for both the field and the
    // listener.
    view = Utils.findRequiredView(source, R.id.next_tv, "field 'nextTv' and method 'onViewClicked'");
    target.nextTv = Utils.castView(view, R.id.next_tv, "field 'nextTv'", TextView.class);
    nextTvView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, and passing the clicked view lets one
    // handler serve both views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.logoffReasonRg = Utils.findRequiredViewAsType(source, R.id.logoff_reason_rg, "field 'logoffReasonRg'", RadioGroup.class);
    target.verifyNameTv = Utils.findRequiredViewAsType(source, R.id.verify_name_tv, "field 'verifyNameTv'", TextView.class);
    target.verifyCodeEdt = Utils.findRequiredViewAsType(source, R.id.verify_code_edt, "field 'verifyCodeEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.get_code_tv, "field 'getCodeTv' and method 'onViewClicked'");
    target.getCodeTv = Utils.castView(view, R.id.get_code_tv, "field 'getCodeTv'", TextView.class);
    getCodeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mobileText = Utils.findRequiredViewAsType(source, R.id.mobile_text, "field 'mobileText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountLogOffActivity target = this.target;
    // Stops a second unbind, which would otherwise fail on the already nulled listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProcessIv = null;
    target.mTvStepOne = null;
    target.mTvStepTwo = null;
    target.mTvStepThree = null;
    target.mTvStepOneLabel = null;
    target.mTvStepTwoLabel = null;
    target.mTvStepThreeLabel = null;
    target.mStepLayout01 = null;
    target.mStepLayout02 = null;
    target.mStepLayout03 = null;
    target.nextTv = null;
    target.logoffReasonRg = null;
    target.verifyNameTv = null;
    target.verifyCodeEdt = null;
    target.getCodeTv = null;
    target.mobileText = null;

    // Removing listeners stops the views from keeping a reference to the activity.
    nextTvView.setOnClickListener(null);
    nextTvView = null;
    getCodeTvView.setOnClickListener(null);
    getCodeTvView = null;
  }
}

/*
 * Connects MobileUpdateActivity's view fields to the views of an inflated hierarchy and later
 * clears them. The constructor looks up each of the twenty ids in source and assigns the matching
 * field, failing with that field's description if a view is absent or of the wrong type. unbind
 * releases the same fields so the activity no longer holds its views.
 */
package com.dallavan.hospital.dlzx.pub.activity.my.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.dlzx.pub.R;

/**
 * Implements butterknife's Unbinder; each instance serves one target and can be unbound only once.
 */
public class MobileUpdateActivity_ViewBinding implements Unbinder {

    /**
     * Non-null between construction and unbind; unbind uses null here to detect a second call.
     */
    private MobileUpdateActivity target;

    /**
     * Must run on the UI thread, as annotated. source is the root view searched, and every lookup
     * is required, so a layout missing any of these ids fails here rather than leaving a null
     * field.
     */
    @UiThread
    public MobileUpdateActivity_ViewBinding(MobileUpdateActivity target, View source) {
        this.target = target;

        // The quoted description names the field in the error raised when the id is missing or the
        // view is not of the given class.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mProcessIv = Utils.findRequiredViewAsType(source, R.id.process_iv, "field 'mProcessIv'", ImageView.class);
        target.mTvStepOne = Utils.findRequiredViewAsType(source, R.id.tv_step_one, "field 'mTvStepOne'", TextView.class);
        target.mTvStepTwo = Utils.findRequiredViewAsType(source, R.id.tv_step_two, "field 'mTvStepTwo'", TextView.class);
        target.mTvStepThree = Utils.findRequiredViewAsType(source, R.id.tv_step_three, "field 'mTvStepThree'", TextView.class);
        target.mTvStepOneLabel = Utils.findRequiredViewAsType(source, R.id.tv_step_one_label, "field 'mTvStepOneLabel'", TextView.class);
        target.mTvStepTwoLabel = Utils.findRequiredViewAsType(source, R.id.tv_step_two_label, "field 'mTvStepTwoLabel'", TextView.class);
        target.mTvStepThreeLabel = Utils.findRequiredViewAsType(source, R.id.tv_step_three_label, "field 'mTvStepThreeLabel'", TextView.class);
        target.mStepLayout01 = Utils.findRequiredViewAsType(source, R.id.step_layout_01, "field 'mStepLayout01'", LinearLayout.class);
        target.mSelectIv01 = Utils.findRequiredViewAsType(source, R.id.select_iv_01, "field 'mSelectIv01'", ImageView.class);
        target.mLayout01 = Utils.findRequiredViewAsType(source, R.id.layout_01, "field 'mLayout01'", LinearLayout.class);
        target.mSelectIv02 = Utils.findRequiredViewAsType(source, R.id.select_iv_02, "field 'mSelectIv02'", ImageView.class);
        target.mLayout02 = Utils.findRequiredViewAsType(source, R.id.layout_02, "field 'mLayout02'", LinearLayout.class);
        target.mStepLayout02 = Utils.findRequiredViewAsType(source, R.id.step_layout_02, "field 'mStepLayout02'", LinearLayout.class);
        target.mTypeNameTv = Utils.findRequiredViewAsType(source, R.id.type_name_tv, "field 'mTypeNameTv'", TextView.class);
        target.mVerifyNameTv = Utils.findRequiredViewAsType(source, R.id.verify_name_tv, "field 'mVerifyNameTv'", TextView.class);
        target.mMobileEdt = Utils.findRequiredViewAsType(source, R.id.mobile_edt, "field 'mMobileEdt'", EditText.class);
        target.mVerifyCodeEdt = Utils.findRequiredViewAsType(source, R.id.verify_code_edt, "field 'mVerifyCodeEdt'", EditText.class);
        target.mGetCodeTv = Utils.findRequiredViewAsType(source, R.id.get_code_tv, "field 'mGetCodeTv'", TextView.class);
        target.mNextTv = Utils.findRequiredViewAsType(source, R.id.next_tv, "field 'mNextTv'", TextView.class);
    }

    /**
     * Overrides must call this, as CallSuper marks. It reads target into a local, throws if the
     * bindings are already cleared, and nulls the reference before the fields so a repeated call
     * fails at once.
     */
    @CallSuper
    @Override
    public void unbind() {
        MobileUpdateActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field the constructor assigns is nulled here, so the two lists must stay in step
        // whenever a binding is added or removed.
        target.mToolbar = null;
        target.mProcessIv = null;
        target.mTvStepOne = null;
        target.mTvStepTwo = null;
        target.mTvStepThree = null;
        target.mTvStepOneLabel = null;
        target.mTvStepTwoLabel = null;
        target.mTvStepThreeLabel = null;
        target.mStepLayout01 = null;
        target.mSelectIv01 = null;
        target.mLayout01 = null;
        target.mSelectIv02 = null;
        target.mLayout02 = null;
        target.mStepLayout02 = null;
        target.mTypeNameTv = null;
        target.mVerifyNameTv = null;
        target.mMobileEdt = null;
        target.mVerifyCodeEdt = null;
        target.mGetCodeTv = null;
        target.mNextTv = null;
    }

}

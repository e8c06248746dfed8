/*
 * Adds one reusable loading dialog and page analytics on top of the event-aware base. All show
 * methods funnel into showLoadingDialog with a callback. The dialog is created lazily on first use
 * and then reused. hideLoading dismisses it, and onDestroy calls hideLoading as well. onResume and
 * onPause report page start and end under the concrete class's simple name, so each subclass is
 * counted as its own page.
 */
package com.dallavan.baselib.activity.base;

import android.content.Context;
import android.os.Bundle;

import com.dallavan.baselib.view.LoadingDialog;
import com.dallavan.baselib.view.loading.LoadingView;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity 基类，加载 dialog 使用
 */
public abstract class BaseLoadingActivity extends BaseEventActivity {
    protected Context context;
    /** the same as context */
    protected Context mContext;
    private LoadingDialog loadingDialog;
    protected LoadingView loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mContext = this;
    }

    public void showLoading() {
        showLoadingMessage("");
    }

    public void showLoadingMessage(String text) {
        showLoadingDialog(text, false);
    }

    public void showLoadingDialog(String text, boolean cancelable) {
        // The boolean is passed on only as a callback argument: an empty lambda when true, null
        // when false.
        if (cancelable) {
            showLoadingDialog(text, () -> {
            });
        } else {
            showLoadingDialog(text, null);
        }
    }

    public void showLoadingDialog(String text, LoadingDialog.LoadingCallback dialogCallback) {
        // Skipped while the activity is finishing, because showing a dialog on a closing window
        // can fail.
        if (!isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog().create(context);
            }
            // The callback is set on every show, so each call replaces whatever an earlier call
            // left.
            loadingDialog.setCallback(dialogCallback);
            loadingDialog.show(text);
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The simple class name, for example ImgActivity, is the page name in analytics.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoading();
    }
}

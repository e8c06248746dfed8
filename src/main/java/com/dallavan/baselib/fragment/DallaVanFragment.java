/*
 * Base for fragments hosted by a BaseLoadingActivity. onCreate stores the host as both
 * loadingActivity and context, and the showLoading and hideLoading helpers forward to that host.
 * onResume and onPause report page start and end to MobclickAgent under the subclass's simple
 * class name.
 */
package com.dallavan.baselib.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dallavan.baselib.activity.base.BaseLoadingActivity;
import com.dallavan.baselib.view.loading.LoadingView;
import com.umeng.analytics.MobclickAgent;

public abstract class DallaVanFragment extends Fragment {
	/** 加载过程的Activity */
	protected BaseLoadingActivity loadingActivity;
	/** 加载数据的view */
	protected LoadingView loadingView;
	/** Fragment中的View */
	protected View rootView;

	protected Context context;

	protected boolean created = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the host activity is not a BaseLoadingActivity.
		loadingActivity = (BaseLoadingActivity) getActivity();
		context = getActivity();
		created = true;
	}

	/**
	 * Before onCreate, loadingActivity is null and these calls do nothing; the shorter overloads
	 * pass a null message and disallow closing by an outside touch.
	 */
	protected void showLoading() {
		showLoading(null);
	}

	protected void showLoading(String message) {
		showLoading(message, false);
	}

	/**
	 *
	 * @param message
	 *            提示信息
	 * @param canceledOnTouchOutside
	 *            点击区域外是否可关闭
	 */
	protected void showLoading(String message, boolean canceledOnTouchOutside) {
		if (loadingActivity != null) {
			loadingActivity.showLoadingDialog(message, canceledOnTouchOutside);
		}
	}

	protected void hideLoading() {
		if (loadingActivity != null) {
			loadingActivity.hideLoading();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
}

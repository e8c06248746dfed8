/*
 * Registers each activity with the default EventBus for its whole lifetime, so that app-wide
 * events can close it or force the user out. A CloseActivityEvent finishes the activity. An
 * SSOLoginEvent replaces any open dialog with a non-cancelable one whose only button runs logout.
 * logout clears the stored session, posts logout and close events to every subscribed activity,
 * then routes to the login screen. The dialog field holds the last dialog created and is dismissed
 * in onDestroy.
 */
package com.dallavan.baselib.activity.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.event.CloseActivityEvent;
import com.dallavan.baselib.event.LogoutEvent;
import com.dallavan.baselib.event.SSOLoginEvent;
import com.dallavan.baselib.view.CustomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity 基类，监听 event
 */
public abstract class BaseEventActivity extends AppCompatActivity {
    protected CustomDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. A destroyed activity left registered would
        // keep receiving events and stay referenced by the bus.
        EventBus.getDefault().unregister(this);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseActivityEvent(CloseActivityEvent event) {
        finish();
    }

    /**
     * 统一登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSSOLoginEvent(SSOLoginEvent event) {
        if (dialog != null) {
            dialog.dismiss();
        }
        showExitDialog(event.message);
    }

    /**
     * 退出弹出框
     */
    public void showExitDialog(String message) {
        // Direct callers get no second dialog while one is showing. onSSOLoginEvent dismisses the
        // old one first, so its message always takes over.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setMessage(message);
        // With the dialog non-cancelable, the exit button is the only way out of it.
        builder.setCancelable(false);
        builder.setPositiveButton("退出", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            logout();
        });
        dialog = builder.create();
        dialog.show();
    }

    public void logout() {
        UserStore.clearSession();
        EventBus.getDefault().post(new LogoutEvent());
        // Every subscribed activity, this one included, finishes, so no screen based on this class
        // stays behind the login screen.
        EventBus.getDefault().post(new CloseActivityEvent(false));
        ARouter.getInstance().build("/account/LoginActivity").navigation();
    }

}

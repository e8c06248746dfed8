/*
 * Settings screen with account, about and update rows, plus a label showing "V" and the installed
 * version name. The account row opens only for a logged-in user and otherwise sends the user to
 * login. The update row starts an AppUpdater check unless the application-wide downloading flag
 * shows an update download already running.
 */
package com.dallavan.hospital.dlzx.pub.activity.my.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.application.BaseApplication;
import com.dallavan.baselib.util.AppUtils;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hospital.dlzx.pub.R;
import com.dallavan.hospital.dlzx.pub.update.AppUpdater;

/** 设置 */
@Route(path = "/app/SettingActivity")
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_setting);
        initViews();
        bindListeners();
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        initToolbar("设置");
        TextView versionTv = findViewById(R.id.version_tv);
        // For version name 1.2.0 the label reads V1.2.0.
        versionTv.setText("V" + AppUtils.getVersionName(context));
    }

    private void bindListeners() {
        findViewById(R.id.account_layout).setOnClickListener(v -> {
            if (checkLoggedIn()) ARouter.getInstance().build("/app/AccountSettingActivity").navigation();
        });
        findViewById(R.id.about_layout).setOnClickListener(v -> ARouter.getInstance().build("/app/AboutActivity").navigation());
        findViewById(R.id.update_layout).setOnClickListener(v -> {
            // Both update downloaders clear this flag when they install or fail; while it is set,
            // a new check is refused.
            if (BaseApplication.getInstance().downloading) {
                ToastUtil.show("正在下载中...");
            } else {
                showLoadingMessage("版本检测中...");
                new AppUpdater(this).checkUpdate(false);
            }
        });
    }

    /**
     * Returns true when logged in; otherwise toasts a prompt, opens the login route and returns
     * false so the caller does nothing more.
     */
    private boolean checkLoggedIn() {
        if (!UserStore.isLogin()) {
            ToastUtil.show("请先登录");
            ARouter.getInstance().build("/account/LoginActivity").navigation();
            return false;
        }
        return true;
    }
}

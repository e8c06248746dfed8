/*
 * Account settings screen that ARouter can open by its route path. It inflates its layout and
 * titles the toolbar, then wires two rows that each route to another screen: password settings and
 * the mobile number change flow.
 */
package com.dallavan.hospital.dlzx.pub.activity.my.setting;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.hospital.dlzx.pub.R;

@Route(path = "/app/AccountSettingActivity")
public class AccountSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_account_setting);

        setupTitle();
        // setupClickListeners must run after setContentView, because before the layout is inflated
        // findViewById finds nothing and setOnClickListener would throw.
        setupClickListeners();
    }

    private void setupTitle() {
        initToolbar("账号设置");
    }

    private void setupClickListeners() {
        findViewById(R.id.pwd_setting_layout).setOnClickListener(v ->
                ARouter
                        .getInstance()
                        .build("/app/PwdSettingActivity")
                        .navigation());

        findViewById(R.id.mobile_update_layout).setOnClickListener(v -> ARouter
                .getInstance()
                .build("/app/MobileUpdateActivity")
                .navigation());
    }

}

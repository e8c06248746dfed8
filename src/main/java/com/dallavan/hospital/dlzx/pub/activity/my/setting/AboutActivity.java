/*
 * Shows a static about screen: it inflates its layout and titles the toolbar, and ARouter can open
 * it by the path in its route annotation.
 */
package com.dallavan.hospital.dlzx.pub.activity.my.setting;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.hospital.dlzx.pub.R;

@Route(path = "/app/AboutActivity")
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_about);

        setupTitle();
    }

    private void setupTitle() {
        initToolbar("关于");
    }

}

/*
 * Landing screen of report lookup for the selected family member. Its two entries open the
 * inspection-report and check-report screens and pass the member as the familyVo extra that those
 * screens inject.
 */
package com.dallavan.report.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.activity.BaseChangeFamilyActivity;
import com.dallavan.report.R;

/**
 * 报告查询主页
 */
@Route(path = "/report/ReportHomeActivity")
public class ReportHomeActivity extends BaseChangeFamilyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_activity_home);
        initToolbar();
        bindClicks();
    }

    private void initToolbar() {
        initToolbar("报告查询");
    }

    /**
     * Nothing shown here depends on the member, and each tap reads family when it happens, so a
     * change needs no reload.
     */
    @Override
    protected void onFamilyChanged() {

    }

    private void bindClicks() {
        findViewById(R.id.inspect_layout).setOnClickListener(v -> {
            ARouter.getInstance().build("/report/InspectReportActivity")
                    .withParcelable("familyVo",family)
                    .navigation();
        });

        findViewById(R.id.check_layout).setOnClickListener(v -> {
            ARouter.getInstance().build("/report/CheckReportActivity")
                    .withParcelable("familyVo",family)
                    .navigation();
        });
    }
}

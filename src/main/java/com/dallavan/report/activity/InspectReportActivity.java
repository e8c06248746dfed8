/*
 * Inspection-report screen with two tabs, outpatient on the left and inpatient on the right. Each
 * tab is a fragment that receives the family member under the familyVo argument key. The member
 * arrives as an Intent extra and is injected in onCreate.
 */
package com.dallavan.report.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.activity.base.BaseTwoPagerActivity;
import com.dallavan.baselib.model.FamilyVo;
import com.dallavan.report.R;
import com.dallavan.report.fragment.InspectInFragment;
import com.dallavan.report.fragment.InspectOutFragment;

@Route(path = "/report/InspectReportActivity")
public class InspectReportActivity extends BaseTwoPagerActivity {

    @Autowired
    public FamilyVo family;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_common_activity);
        // Injection comes before initToolbar so that family is set before the inherited initViews
        // runs.
        ARouter.getInstance().inject(this);
        initToolbar();
        bindClickListeners();
    }

    /**
     * Sets the title and then calls the inherited initViews, a step its name does not show.
     */
    private void initToolbar() {
        initToolbar("检验报告");
        initViews();
    }

    @Override
    protected Fragment getLeftFragment() {
        // A new fragment is built on each call, carrying the member in its arguments.
        InspectOutFragment inspectOutFragment = new InspectOutFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("familyVo", family);
        inspectOutFragment.setArguments(bundle);
        return inspectOutFragment;
    }

    @Override
    protected Fragment getRightFragment() {
        InspectInFragment inspectInFragment = new InspectInFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("familyVo",family);
        inspectInFragment.setArguments(bundle);
        return inspectInFragment;
    }

    @Override
    protected String getLeftTitle() {
        return "门诊";
    }

    @Override
    protected String getRightTitle() {
        return "住院";
    }

}

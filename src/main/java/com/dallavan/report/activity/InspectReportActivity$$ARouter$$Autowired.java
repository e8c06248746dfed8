/*
 * Called through ARouter.inject, it copies the familyVo extra of InspectReportActivity's launching
 * Intent into its family field, or null if the extra is absent.
 */
package com.dallavan.report.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class InspectReportActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        InspectReportActivity substitute = (InspectReportActivity) target;
        substitute.family = substitute.getIntent().getParcelableExtra("familyVo");
    }
}

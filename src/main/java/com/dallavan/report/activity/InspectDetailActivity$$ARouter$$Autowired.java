/*
 * Called through ARouter.inject, it copies the familyVo and inspectVo extras of the target's
 * launching Intent into its family and inspect fields. An absent extra leaves the field null.
 */
package com.dallavan.report.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class InspectDetailActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        InspectDetailActivity substitute = (InspectDetailActivity) target;
        substitute.family = substitute.getIntent().getParcelableExtra("familyVo");
        substitute.inspect = substitute.getIntent().getParcelableExtra("inspectVo");
    }
}

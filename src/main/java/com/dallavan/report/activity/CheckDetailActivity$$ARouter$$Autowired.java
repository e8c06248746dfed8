/*
 * Called through ARouter.inject, it copies the familyVo and checkVo extras of the target's
 * launching Intent into its family and check fields. An absent extra leaves the field null.
 */
package com.dallavan.report.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CheckDetailActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        CheckDetailActivity substitute = (CheckDetailActivity) target;
        substitute.family = substitute.getIntent().getParcelableExtra("familyVo");
        substitute.check = substitute.getIntent().getParcelableExtra("checkVo");
    }
}

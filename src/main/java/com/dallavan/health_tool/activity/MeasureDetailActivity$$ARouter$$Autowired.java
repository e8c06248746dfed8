/*
 * Fills a MeasureDetailActivity's monitorType, yearVo and targetVo from its launching Intent when
 * ARouter.getInstance().inject is called on it, after looking up ARouter's SerializationService.
 */
package com.dallavan.health_tool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MeasureDetailActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        this.serializationService = ARouter.getInstance().navigation(SerializationService.class);
        MeasureDetailActivity substitute = (MeasureDetailActivity) target;
        // A missing "monitorType" extra keeps the field's current value, which is 0 by default.
        substitute.monitorType = substitute.getIntent().getIntExtra("monitorType", substitute.monitorType);
        // Both objects are read as Parcelables, and an absent extra yields null.
        substitute.yearVo = substitute.getIntent().getParcelableExtra("yearVo");
        substitute.targetVo = substitute.getIntent().getParcelableExtra("targetVo");
    }
}

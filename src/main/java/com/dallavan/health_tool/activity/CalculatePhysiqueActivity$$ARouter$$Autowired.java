/*
 * Copies the "sex", "weight" and "height" string extras into CalculatePhysiqueActivity during
 * ARouter injection. Each becomes null if its extra is absent, and showPhysiqueResult later parses
 * weight and height and compares sex.
 */
package com.dallavan.health_tool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CalculatePhysiqueActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CalculatePhysiqueActivity substitute = (CalculatePhysiqueActivity)target;
    substitute.sex = substitute.getIntent().getStringExtra("sex");
    substitute.weight = substitute.getIntent().getStringExtra("weight");
    substitute.height = substitute.getIntent().getStringExtra("height");
  }
}

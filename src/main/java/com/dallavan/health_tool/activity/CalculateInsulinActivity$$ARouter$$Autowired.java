/*
 * Reads the "weight" and "bloodSugar" string extras into CalculateInsulinActivity during ARouter
 * injection; each is null when its extra is missing, and both are set before showInsulinResult
 * parses them.
 */
package com.dallavan.health_tool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CalculateInsulinActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CalculateInsulinActivity substitute = (CalculateInsulinActivity)target;
    substitute.weight = substitute.getIntent().getStringExtra("weight");
    substitute.bloodSugar = substitute.getIntent().getStringExtra("bloodSugar");
  }
}

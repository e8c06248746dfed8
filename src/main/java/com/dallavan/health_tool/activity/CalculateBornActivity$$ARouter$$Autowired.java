/*
 * Copies the "dateStr" string extra from the launching Intent into CalculateBornActivity.dateStr
 * during ARouter injection; with no such extra the field becomes null, because getStringExtra has
 * no default here.
 */
package com.dallavan.health_tool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CalculateBornActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CalculateBornActivity substitute = (CalculateBornActivity)target;
    substitute.dateStr = substitute.getIntent().getStringExtra("dateStr");
  }
}

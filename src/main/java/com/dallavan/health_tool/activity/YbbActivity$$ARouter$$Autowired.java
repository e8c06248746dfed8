/*
 * Fills YbbActivity's sex, waist and arm fields from the string extras of the same names on the
 * launching intent. ARouter calls inject with the activity, and a field stays null when its extra
 * is missing.
 */
package com.dallavan.health_tool.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class YbbActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    YbbActivity substitute = (YbbActivity)target;
    substitute.sex = substitute.getIntent().getStringExtra("sex");
    substitute.waist = substitute.getIntent().getStringExtra("waist");
    substitute.arm = substitute.getIntent().getStringExtra("arm");
  }
}

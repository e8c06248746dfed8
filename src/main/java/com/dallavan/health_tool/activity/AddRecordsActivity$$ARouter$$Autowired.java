/*
 * Fills AddRecordsActivity.monitorType from the launching Intent's "monitorType" int extra when
 * ARouter injects the activity; if the extra is absent, the field's current value is kept as the
 * default.
 */
package com.dallavan.health_tool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AddRecordsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AddRecordsActivity substitute = (AddRecordsActivity)target;
    substitute.monitorType = substitute.getIntent().getIntExtra("monitorType", substitute.monitorType);
  }
}

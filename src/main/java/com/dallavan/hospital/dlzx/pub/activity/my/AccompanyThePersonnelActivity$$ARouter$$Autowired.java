/*
 * Fills an AccompanyThePersonnelActivity's isNeedResult from its launching Intent, after fetching
 * the SerializationService from ARouter.
 */
package com.dallavan.hospital.dlzx.pub.activity.my;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class AccompanyThePersonnelActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AccompanyThePersonnelActivity substitute = (AccompanyThePersonnelActivity)target;
    // When the "isNeedResult" extra is absent, the field keeps its current value.
    substitute.isNeedResult = substitute.getIntent().getBooleanExtra("isNeedResult", substitute.isNeedResult);
  }
}

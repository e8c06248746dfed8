/*
 * Sets ChangeFamilyActivity's familyVo from the parcelable extra "familyVo" of the starting
 * intent. This runs when ARouter.inject is called on that activity. If the extra is absent, the
 * field is null.
 */
package com.dallavan.baselib.activity.common;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ChangeFamilyActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChangeFamilyActivity substitute = (ChangeFamilyActivity)target;
    substitute.familyVo = substitute.getIntent().getParcelableExtra("familyVo");
  }
}

/*
 * When ARouter injects a SelectDocActivity, copies its Intent's "deptVo" parcelable extra into the
 * department field. The target must be a SelectDocActivity, or the cast throws.
 */
package com.dallavan.appoint.activity.appoint;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SelectDocActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SelectDocActivity substitute = (SelectDocActivity)target;
    substitute.department = substitute.getIntent().getParcelableExtra("deptVo");
  }
}

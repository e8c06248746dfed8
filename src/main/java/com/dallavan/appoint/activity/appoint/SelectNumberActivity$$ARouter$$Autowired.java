/*
 * When ARouter injects a SelectNumberActivity, copies its Intent's "deptVo" and "docVo" parcelable
 * extras into department and doc. A missing extra leaves its field null, which later breaks the
 * view setup.
 */
package com.dallavan.appoint.activity.appoint;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SelectNumberActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SelectNumberActivity substitute = (SelectNumberActivity)target;
    substitute.department = substitute.getIntent().getParcelableExtra("deptVo");
    substitute.doc = substitute.getIntent().getParcelableExtra("docVo");
  }
}

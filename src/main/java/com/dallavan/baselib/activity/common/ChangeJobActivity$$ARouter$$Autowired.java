/*
 * When ARouter injects a ChangeJobActivity, copies the jobId and jobTitle string extras from its
 * launching Intent into the matching fields. A missing extra leaves that field null.
 */
package com.dallavan.baselib.activity.common;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ChangeJobActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChangeJobActivity substitute = (ChangeJobActivity)target;
    substitute.jobId = substitute.getIntent().getStringExtra("jobId");
    substitute.jobTitle = substitute.getIntent().getStringExtra("jobTitle");
  }
}

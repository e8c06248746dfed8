/*
 * Copies the "url" and "title" intent extras into an IntelligentActivity's webUrl and pageTitle
 * fields when ARouter injects that activity.
 */
package com.dallavan.appoint.activity.intelligent;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class IntelligentActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast fails with a ClassCastException if the target is not an IntelligentActivity.
    IntelligentActivity substitute = (IntelligentActivity)target;
    // A missing extra leaves the field null.
    substitute.webUrl = substitute.getIntent().getStringExtra("url");
    substitute.pageTitle = substitute.getIntent().getStringExtra("title");
  }
}

/*
 * Copies the "url" string extra of the launching intent into a FeedbackActivity's url field when
 * ARouter injection runs on it; a target of any other type fails the cast.
 */
package com.dallavan.hospital.dlzx.pub.activity.my;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FeedbackActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FeedbackActivity substitute = (FeedbackActivity)target;
    substitute.url = substitute.getIntent().getStringExtra("url");
  }
}

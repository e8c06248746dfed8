/*
 * Copies the "url" string extra of the starting intent into ImgActivity.url when ARouter.inject is
 * called on that activity. A missing extra leaves the field null.
 */
package com.dallavan.baselib.activity.common;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ImgActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ImgActivity substitute = (ImgActivity)target;
    substitute.url = substitute.getIntent().getStringExtra("url");
  }
}

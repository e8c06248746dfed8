/*
 * Copies the docVo Parcelable extra from the launching Intent into DocInfoActivity.doc. The
 * activity calls this through ARouter.inject in onCreate, and an absent extra leaves doc null.
 */
package com.dallavan.appoint.activity.appoint;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DocInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DocInfoActivity substitute = (DocInfoActivity)target;
    substitute.doc = substitute.getIntent().getParcelableExtra("docVo");
  }
}

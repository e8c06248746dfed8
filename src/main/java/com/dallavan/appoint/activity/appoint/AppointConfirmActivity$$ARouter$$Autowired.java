/*
 * Fills the four route fields of an AppointConfirmActivity from the Parcelable extras deptVo,
 * docVo, scheduleVo and numberVo of its launching Intent. The activity calls this through
 * ARouter.inject in onCreate. An absent extra leaves its field null.
 */
package com.dallavan.appoint.activity.appoint;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AppointConfirmActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AppointConfirmActivity substitute = (AppointConfirmActivity)target;
    substitute.dept = substitute.getIntent().getParcelableExtra("deptVo");
    substitute.doc = substitute.getIntent().getParcelableExtra("docVo");
    substitute.schedule = substitute.getIntent().getParcelableExtra("scheduleVo");
    substitute.number = substitute.getIntent().getParcelableExtra("numberVo");
  }
}

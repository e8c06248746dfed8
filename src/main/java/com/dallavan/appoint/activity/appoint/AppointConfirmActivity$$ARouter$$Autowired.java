package com.dallavan.appoint.activity.appoint;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.appoint.model.ChildDeptVo;
import com.dallavan.appoint.model.DocVo;
import com.dallavan.appoint.model.NumberVo;
import com.dallavan.appoint.model.ScheduleVo;

/**
 * Fills the four fields from intent extras keyed "deptVo", "docVo", "scheduleVo" and "numberVo".
 * Callers must use these keys, not the field names. A missing extra leaves its field null.
 */
public class AppointConfirmActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AppointConfirmActivity substitute = (AppointConfirmActivity)target;
    substitute.dept = (com.dallavan.appoint.model.ChildDeptVo)substitute.getIntent().getParcelableExtra("deptVo");
    substitute.doc = (com.dallavan.appoint.model.DocVo)substitute.getIntent().getParcelableExtra("docVo");
    substitute.schedule = (com.dallavan.appoint.model.ScheduleVo)substitute.getIntent().getParcelableExtra("scheduleVo");
    substitute.number = (com.dallavan.appoint.model.NumberVo)substitute.getIntent().getParcelableExtra("numberVo");
  }
}

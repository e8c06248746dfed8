/*
 * Fills AppointPayActivity's route fields from its launching Intent: familyVo and cardVo as
 * Parcelables, the two order numbers as strings, and isTodayNum and isFromMyAppointActivity as
 * booleans. Each boolean falls back to the field's current value, so an absent extra leaves it at
 * its initial false. AppointConfirmActivity supplies every key except isFromMyAppointActivity.
 */
package com.dallavan.appoint.activity.appoint;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AppointPayActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AppointPayActivity substitute = (AppointPayActivity)target;
    substitute.family = substitute.getIntent().getParcelableExtra("familyVo");
    substitute.card = substitute.getIntent().getParcelableExtra("cardVo");
    substitute.hisOrderNumber = substitute.getIntent().getStringExtra("hisOrderNumber");
    substitute.outOrderNumber = substitute.getIntent().getStringExtra("outOrderNumber");
    substitute.isTodayNum = substitute.getIntent().getBooleanExtra("isTodayNum", substitute.isTodayNum);
    substitute.isFromMyAppointActivity = substitute.getIntent().getBooleanExtra("isFromMyAppointActivity", substitute.isFromMyAppointActivity);
  }
}

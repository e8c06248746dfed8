/*
 * Fills SetGoalActivity's target field from the "targetVo" Parcelable extra of the launching
 * intent. ARouter calls inject with the activity, so the cast requires the target to be a
 * SetGoalActivity.
 */
package com.dallavan.health_tool.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class SetGoalActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SetGoalActivity substitute = (SetGoalActivity)target;
    substitute.target = substitute.getIntent().getParcelableExtra("targetVo");
  }
}

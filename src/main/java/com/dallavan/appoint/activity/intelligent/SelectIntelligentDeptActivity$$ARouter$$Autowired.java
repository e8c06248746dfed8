/*
 * Copies the "deptCode" and "deptName" intent extras into a SelectIntelligentDeptActivity's
 * matching fields when ARouter injects that activity.
 */
package com.dallavan.appoint.activity.intelligent;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SelectIntelligentDeptActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast fails with a ClassCastException if the target is not a
    // SelectIntelligentDeptActivity.
    SelectIntelligentDeptActivity substitute = (SelectIntelligentDeptActivity)target;
    // The extra keys match the field names because @Autowired on these fields gives no explicit
    // name. A missing extra leaves the field null.
    substitute.deptCode = substitute.getIntent().getStringExtra("deptCode");
    substitute.deptName = substitute.getIntent().getStringExtra("deptName");
  }
}

/*
 * Fills ConfirmPayActivity's cardVo and familyVo fields from the intent's Parcelable extras named
 * "cardVo" and "familyVo" when ARouter injects into that activity, after first looking up the
 * SerializationService.
 */
package com.dallavan.pay.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class ConfirmPayActivity$$ARouter$$Autowired implements ISyringe {
	private SerializationService serializationService;

	@Override
	public void inject(Object target) {
		serializationService = ARouter.getInstance().navigation(SerializationService.class);
		ConfirmPayActivity t = (ConfirmPayActivity) target;
		t.cardVo = t.getIntent().getParcelableExtra("cardVo");
		t.familyVo = t.getIntent().getParcelableExtra("familyVo");
	}
}

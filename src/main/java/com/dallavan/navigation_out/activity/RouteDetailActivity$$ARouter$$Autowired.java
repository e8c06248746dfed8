/*
 * Fills RouteDetailActivity's routeStepVo field from the launching intent's Parcelable extra under
 * the key "routeStepVo" when ARouter injects into that activity, after first looking up the
 * SerializationService.
 */
package com.dallavan.navigation_out.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class RouteDetailActivity$$ARouter$$Autowired implements ISyringe {
	private SerializationService serializationService;

	@Override
	public void inject(Object target) {
		serializationService = ARouter.getInstance().navigation(SerializationService.class);
		RouteDetailActivity substitute = (RouteDetailActivity) target;
		// The extra key must match the name the caller passed to ARouter; a missing extra leaves
		// routeStepVo null.
		substitute.routeStepVo = substitute.getIntent().getParcelableExtra("routeStepVo");
	}
}

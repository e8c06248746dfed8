/*
 * Copies the route endpoints from the launching intent into a RouteActivity's public fields when
 * ARouter.inject is called on it.
 */
package com.dallavan.navigation_out.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RouteActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RouteActivity substitute = (RouteActivity)target;
    // Each double uses the field's current value as its default, so a missing extra leaves it
    // unchanged. A missing address string becomes null.
    substitute.fromLatitude = substitute.getIntent().getDoubleExtra("fromLatitude", substitute.fromLatitude);
    substitute.fromLongitude = substitute.getIntent().getDoubleExtra("fromLongitude", substitute.fromLongitude);
    substitute.fromAddress = substitute.getIntent().getStringExtra("fromAddress");
    substitute.toAddress = substitute.getIntent().getStringExtra("toAddress");
    substitute.toLatitude = substitute.getIntent().getDoubleExtra("toLatitude", substitute.toLatitude);
    substitute.toLongitude = substitute.getIntent().getDoubleExtra("toLongitude", substitute.toLongitude);
  }
}

/*
 * Fills FloorDetailActivity's navInVo from the Parcelable intent extra keyed "navInVo" when
 * ARouter's inject runs on that activity, so callers must attach the item under exactly that key.
 */
package com.dallavan.navigation_in.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FloorDetailActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        FloorDetailActivity substitute = (FloorDetailActivity)target;
        substitute.navInVo = substitute.getIntent().getParcelableExtra("navInVo");
    }
}

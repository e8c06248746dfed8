/*
 * Fills a CommonActivity's source and title fields from its launching Intent when
 * ARouter.getInstance().inject is called on it, after looking up ARouter's SerializationService.
 */
package com.dallavan.health_tool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CommonActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        this.serializationService = ARouter.getInstance().navigation(SerializationService.class);
        CommonActivity substitute = (CommonActivity) target;
        // A missing "source" extra keeps the field's current value, which is 0 by default.
        substitute.source = substitute.getIntent().getIntExtra("source", substitute.source);
        substitute.title = substitute.getIntent().getStringExtra("title");
    }
}

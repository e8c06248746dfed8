/*
 * Fills a FillDataActivity's title and source fields from its launching Intent when
 * ARouter.getInstance().inject is called on it, after looking up ARouter's SerializationService.
 */
package com.dallavan.health_tool.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FillDataActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        this.serializationService = ARouter.getInstance().navigation(SerializationService.class);
        FillDataActivity substitute = (FillDataActivity) target;
        // Without a "title" extra the field becomes null.
        substitute.title = substitute.getIntent().getStringExtra("title");
        // A missing "source" extra leaves the current value, which is 0 by default.
        substitute.source = substitute.getIntent().getIntExtra("source", substitute.source);
    }
}

/*
 * When ARouter injects CardManagerActivity, inject looks up the SerializationService, casts the
 * target and copies the "familyVo" parcelable extra of its launching intent into the public
 * familyVo field, which is set to null without that extra.
 */
package com.dallavan.hospital.dlzx.pub.activity.my;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.model.FamilyVo;

public class CardManagerActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);

        CardManagerActivity t = (CardManagerActivity) target;
        t.familyVo = t.getIntent().getParcelableExtra("familyVo");
    }
}

/*
 * Fills MsgDetailActivity.msgVo from the "msgVo" parcelable extra of the launching intent when
 * ARouter injects the activity, so the activity can read the message kind, name and icon.
 */
package com.dallavan.hospital.dlzx.pub.activity.msg;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.hospital.dlzx.pub.model.MsgVo;

public class MsgDetailActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // Looks up the serialization service through ARouter and keeps it in the field on each
        // inject call.
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        MsgDetailActivity substitute = (MsgDetailActivity) target;
        // Overwrites the field with whatever the extra holds, which is null when the intent
        // carries no "msgVo" extra.
        substitute.msgVo = substitute.getIntent().getParcelableExtra("msgVo");
    }
}

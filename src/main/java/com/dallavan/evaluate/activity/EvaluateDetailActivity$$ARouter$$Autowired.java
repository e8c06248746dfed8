/*
 * Fills the detail screen's cardVo and evaluateVo fields from the launching Intent's Parcelable
 * extras; the screen runs this through ARouter's inject before it reads either field.
 */
package com.dallavan.evaluate.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class EvaluateDetailActivity$$ARouter$$Autowired implements ISyringe {

    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        EvaluateDetailActivity substitute = (EvaluateDetailActivity) target;
        // Extra keys must match the names the caller put into the Intent.
        substitute.cardVo = substitute.getIntent().getParcelableExtra("cardVo");
        substitute.evaluateVo = substitute.getIntent().getParcelableExtra("evaluateVo");
    }
}

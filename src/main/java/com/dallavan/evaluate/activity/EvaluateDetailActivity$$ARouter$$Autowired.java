package com.dallavan.evaluate.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.model.CardVo;
import com.dallavan.evaluate.model.EvaluateVo;

public class EvaluateDetailActivity$$ARouter$$Autowired implements ISyringe {

    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        EvaluateDetailActivity substitute = (EvaluateDetailActivity) target;
        substitute.cardVo = (CardVo) substitute.getIntent().getParcelableExtra("cardVo");
        substitute.evaluateVo = (EvaluateVo) substitute.getIntent().getParcelableExtra("evaluateVo");
    }
}

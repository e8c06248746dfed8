/*
 * Receives the WeChat SDK callback after a payment, posts the result as an EventBus event for the
 * rest of the app, then closes itself. The app id comes from the IAppService route obtained
 * through ARouter. Each incoming intent, whether from creation or from onNewIntent, goes to the
 * same IWXAPI instance.
 */
package com.dallavan.hospital.dlzx.pub.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.arouter.IAppService;
import com.dallavan.baselib.event.WechatPayFailedEvent;
import com.dallavan.baselib.event.WechatPaySuccessEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The IWXAPI must exist before handleIntent is called, and onNewIntent relies on this
        // field being set here.
        wxApi = WXAPIFactory.createWXAPI(this, ARouter.getInstance().navigation(IAppService.class).getWxAppId());

        wxApi.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest delivery rather than the intent that created
        // the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses post events. errCode 0 is success; any other code, cancel included,
        // posts WechatPayFailedEvent.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(new WechatPaySuccessEvent());//支付成功通知
            } else {
                EventBus.getDefault().post(new WechatPayFailedEvent());//支付失败通知
            }
        }
        // Runs for every response, pay or not, so the activity closes even when no event is
        // posted.
        finish();
    }
}

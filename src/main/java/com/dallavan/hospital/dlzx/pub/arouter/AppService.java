/*
 * Supplies fixed settings through IAppService as a routing service. Debug is off, and the payment,
 * hospital and WeChat values are constants. Two route paths name the add-card and personal-info
 * screens. The server and payment gateway URLs come from the dallavan.server and dallavan.gateway
 * system properties when set, else from built-in defaults.
 */
package com.dallavan.hospital.dlzx.pub.arouter;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.arouter.IAppService;

/** 应用配置 */
@Route(path = "/app/AppService")
public class AppService implements IAppService {
    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public String getPayConfig() {
        return "13";
    }

    @Override
    public String getWxAppId() {
        return "YOUR_WX_APP_ID";
    }

    @Override
    public String getBaseUrl() {
        return System.getProperty("dallavan.server", "http://203.0.113.10:9080");
    }

    @Override
    public String getAddCardPath() {
        return "/app/AddCardActivity";
    }

    @Override
    public String getPersonalInfoPath() {
        return "/app/CompleteInfoActivity";
    }

    @Override
    public String getHospCode() {
        return "43260";
    }

    @Override
    public String getPayOptions() {
        return System.getProperty("dallavan.gateway", "http://203.0.113.20:53501/gatewayOnline/gateway/portal/frontReq");
    }
}

/*
 * ARouter provider interface through which library code reads app-level settings: debug mode,
 * server and payment addresses, app ids, hospital code and route paths.
 */
package com.dallavan.baselib.arouter;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 应用配置，由 app 模块提供（/app/AppService）
 */
public interface IAppService extends IProvider {
    boolean isDebug();

    /** 支付商户号 */
    String getPayConfig();

    String getWxAppId();

    /** 服务器地址 */
    String getBaseUrl();

    /** 绑卡页面路由 */
    String getAddCardPath();

    /** 完善个人信息页面路由 */
    String getPersonalInfoPath();

    String getHospCode();

    /** 支付网关地址 */
    String getPayOptions();
}

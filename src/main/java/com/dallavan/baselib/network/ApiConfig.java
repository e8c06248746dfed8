/*
 * Builds the API root once, when the class loads, by asking the router-provided app service for
 * its base URL and appending "/api/".
 */
package com.dallavan.baselib.network;

import com.dallavan.baselib.arouter.IAppService;

public class ApiConfig {
    public static String baseUrl = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(IAppService.class).getBaseUrl() + "/api/";
}

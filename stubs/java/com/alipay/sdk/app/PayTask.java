// Stand-in for the Alipay SDK (not the real SDK): never pays; payV2 always answers "user cancelled" (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers at once, on the calling thread, as if the user closed the cashier. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Both arguments are ignored, whereas the real SDK opens the Alipay cashier for orderInfo.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}

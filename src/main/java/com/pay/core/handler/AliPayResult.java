/*
 * Keeps only the resultStatus entry of the raw result map; if the key is absent, the status is
 * null.
 */
package com.pay.core.handler;

import java.util.Map;

/**
 * 支付宝 payV2 的结果
 */
class AliPayResult {

    private String resultStatus;

    AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    String getResultStatus() {
        return resultStatus;
    }

}

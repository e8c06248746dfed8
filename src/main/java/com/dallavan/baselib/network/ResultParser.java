/*
 * Package-private singleton that turns a response body into a ResultVO. It returns null for
 * anything it cannot read as a JSON object, so callers have one failure check. Missing status or
 * code fields read as 0; missing msg, data or extra read as null.
 */
package com.dallavan.baselib.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.baselib.network.model.ResultVO;

/**
 * Reads the server's envelope {status, code, msg, data, extra}; data and extra are handed on as
 * JSON text (a string value as it is).
 */
class ResultParser {
    private static final ResultParser INSTANCE = new ResultParser();

    static ResultParser getInstance() {
        return INSTANCE;
    }

    /** null when the body is no JSON object */
    ResultVO parse(String body) {
        // Any fastjson runtime error, such as malformed text, is turned into null instead of
        // propagating.
        try {
            JSONObject json = JSON.parseObject(body);
            // parseObject can yield null, for example for an empty body, and that is treated as a
            // failed parse.
            if (json == null) {
                return null;
            }
            ResultVO result = new ResultVO();
            result.status = json.getIntValue("status");
            result.code = json.getIntValue("code");
            result.msg = json.getString("msg");
            result.data = toText(json.get("data"));
            result.properties = toText(json.get("extra"));
            return result;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * A string value passes through unquoted; objects, arrays and numbers are re-serialised. For
     * example, data "abc" becomes abc, {"a":1} stays {"a":1}, and 5 becomes the text 5.
     */
    private static String toText(Object value) {
        if (value == null || value instanceof String) {
            return (String) value;
        }
        return JSON.toJSONString(value);
    }
}

/*
 * Calls cancel() only when a request exists; a null request is ignored.
 */
package com.dallavan.baselib.util;

import com.dallavan.baselib.network.HttpRequest;

/**
 * Cancels a request that may not have been created yet.
 */
public class RequestUtil {
    public static void cancel(HttpRequest request) {
        if (request != null) {
            request.cancel();
        }
    }
}

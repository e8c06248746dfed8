/*
 * Writes each message at Android's debug log level under the given tag.
 */
package com.dallavan.baselib.util;

import android.util.Log;

public class LogUtil {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}

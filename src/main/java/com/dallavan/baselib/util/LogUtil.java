package com.dallavan.baselib.util;

import android.util.Log;

public class LogUtil {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) { log(tag, message); }

    public static void print(String tag, String message) { log(tag, message); }
}

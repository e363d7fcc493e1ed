package com.ly.common.utils;

import android.util.Log;

/** Debug log. */
public class LogUtils {
    public static void log(String msg) {
        // Logs at debug level under the "LogUtils" tag; String.valueOf turns null into "null".
        Log.d("LogUtils", String.valueOf(msg));
    }
}

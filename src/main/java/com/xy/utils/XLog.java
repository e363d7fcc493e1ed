/*
 * Logs at error level; a null message is written as the text null.
 */
package com.xy.utils;

import android.util.Log;

/** Log wrapper. */
public class XLog {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

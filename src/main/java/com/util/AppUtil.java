/*
 * Returns the name of the first running process marked with foreground importance, or "" when
 * there is none or the list is null.
 */
package com.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Package of the foreground process. */
public class AppUtil {

    public static String getCurrentPackageName(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, so the null check avoids a crash.
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // This is the process name, which differs from the package name for a process
                    // declared with its own name.
                    return info.processName;
                }
            }
        }
        return "";
    }
}

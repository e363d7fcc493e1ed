/*
 * Reads the app's own version code and name from the package manager, falling back to 0 and ""
 * when the lookup throws.
 */
package com.xy.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/** The installed app's version and package. */
public class DeviceUtils {

    /**
     * Flag 0 asks for the basic PackageInfo only; both version getters share this lookup.
     */
    private static PackageInfo info(Context ctx) throws Exception {
        return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
    }

    public static int getAppVersionCode(Context ctx) {
        try {
            return info(ctx).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getAppVersionName(Context ctx) {
        try {
            return info(ctx).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppPackageName(Context ctx) {
        return ctx.getPackageName();
    }
}

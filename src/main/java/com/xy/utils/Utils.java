/*
 * Assorted helpers: a process-wide 500 ms click throttle kept in one static field, dp-to-pixel
 * conversions, an activity liveness check, package lookup and link launching, device ids, and
 * proxy and VPN detection.
 */
package com.xy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/** Small device and view helpers. */
public class Utils {
    /**
     * -1 means no call has been accepted yet; one value is shared by every caller of isFastClick.
     */
    private static long lastClick = -1;

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** True within 500 ms of the last accepted call. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // A rejected call leaves lastClick unchanged: calls at 1000, 1300 and 1600 ms give false,
        // true, false, because 1600 is measured from 1000.
        if (lastClick >= 0 && now - lastClick < 500) return true;
        lastClick = now;
        return false;
    }

    public static int dip2px(Context ctx, float dp) {
        // Adding 0.5 before truncation rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28 px.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** dp of a design designWidthDp wide, scaled to the screen's short side, in px. */
    public static int dpAdapt(Context ctx, int dp, int designWidthDp) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // The smaller side keeps the result the same in portrait and landscape: 100 dp of a
        // 360-wide design on a 1080 px short side gives 300 px.
        int width = Math.min(dm.widthPixels, dm.heightPixels);
        return (int) (dp * width / (float) designWidthDp + 0.5f);
    }

    /** False for an activity that is finishing or destroyed. */
    public static boolean isContext(Context ctx) {
        if (ctx instanceof Activity) {
            Activity a = (Activity) ctx;
            return !a.isFinishing() && !a.isDestroyed();
        }
        return true;
    }

    public static boolean isInstallApp(Context ctx, String pkg) {
        try {
            // Only whether the lookup succeeds matters; NameNotFoundException means the package is
            // absent.
            ctx.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void setSchemeUrl(Context ctx, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static String getAndroid(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** "" when the id cannot be read (no permission). */
    public static String getIMEI(Context ctx) {
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isWifiProxy(Context ctx) {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        // Reads only the JVM-wide proxy properties; a port of -1 counts as no proxy.
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(port) && !"-1".equals(port);
    }

    public static boolean checkVPN(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Network network : cm.getAllNetworks()) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            // One network with VPN transport is enough to return true.
            if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) return true;
        }
        return false;
    }
}

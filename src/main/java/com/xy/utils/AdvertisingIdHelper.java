package com.xy.utils;

import android.content.Context;

/** Google advertising id: throws where Google Play services is absent or cannot be bound. */
public class AdvertisingIdHelper {

    public static String getGoogleAdId(Context ctx) throws Exception {
        // throws NameNotFoundException without Google Play services
        ctx.getPackageManager().getPackageInfo("com.google.android.gms", 0);
        throw new IllegalStateException("Google advertising id service unavailable");
    }
}

package com.xy.utils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/** Google advertising id: throws where Google Play services is absent or cannot be bound. */
public class AdvertisingIdHelper {

    /**
     * This must not run on the main thread, because it blocks while binding to the service.
     */
    public static String getGoogleAdId(Context ctx) throws Exception {
        return AdvertisingIdClient.getAdvertisingIdInfo(ctx).getId();
    }
}

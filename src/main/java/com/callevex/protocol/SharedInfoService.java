/*
 * Keeps the consent flag in SpUtils storage under "isAgreeProtocol", behind a singleton bound to
 * the application context.
 */
package com.callevex.protocol;

import android.content.Context;

import com.xy.utils.SpUtils;

/** Keeps whether the user agreed to the user agreement and privacy policy. */
public class SharedInfoService {
    private static SharedInfoService instance;
    private final Context context;

    private SharedInfoService(Context context) {
        // The application context is kept, so the singleton does not hold on to the first caller's
        // activity.
        this.context = context.getApplicationContext();
    }

    public static SharedInfoService getInstance(Context context) {
        if (instance == null) {
            instance = new SharedInfoService(context);
        }
        return instance;
    }

    public boolean getIsAgreeProtocol() {
        // Stays false until setIsAgreeProtocol(true) has been called. The cast expects SpUtils to
        // return a Boolean when it falls back to the default.
        return (boolean) SpUtils.getKey(context, "isAgreeProtocol", false);
    }

    public void setIsAgreeProtocol(boolean agree) {
        SpUtils.put(context, "isAgreeProtocol", agree);
    }
}

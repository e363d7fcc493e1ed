/*
 * Logs ad events to Logcat under the "RecordAd" tag and forwards custom events to Umeng game
 * analytics. record ignores its context and writes "type_action", so Spot with show logs
 * "Spot_show".
 */
package com.callevex.manager;

import android.content.Context;
import android.util.Log;

import com.game.main.CmgameApplication;
import com.umeng.analytics.game.UMGameAgent;

/** Local log of ad events, and the Umeng events. */
public class RecordAd {
    public enum Type {
        Banner, NativeBanner, Spot, NativeSpot2, NativeSpot3, NativeSplash, NativeCustom,
        Award, Cross_Banner, Cross_Spot, Cross_Exit, Cross_Float
    }

    public enum Action {
        req, ready, show, click, close, fail
    }

    public static void record(Context context, Type type, Action action) {
        Log.i("RecordAd", type.name() + "_" + action.name());
    }

    /** 2 parts: event, value; 3 parts: event parts[0]_parts[1], value parts[2]. */
    public static void setUmEvent(String... parts) {
        // Any other count of parts sends nothing.
        if (parts.length == 2) {
            UMGameAgent.onEvent(CmgameApplication.mContext, parts[0], parts[1]);
        } else if (parts.length == 3) {
            // For example, ("ad","show","banner") sends the event "ad_show" with the value
            // "banner". The context is CmgameApplication.mContext, which Application.onCreate
            // sets.
            UMGameAgent.onEvent(CmgameApplication.mContext, parts[0] + "_" + parts[1], parts[2]);
        }
    }
}

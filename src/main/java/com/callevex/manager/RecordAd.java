package com.callevex.manager;

import android.content.Context;
import android.util.Log;

import com.game.main.CmgameApplication;
import com.umeng.analytics.game.UMGameAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** Local log of ad events with a count per day, and the Umeng events. */
public class RecordAd {
    public enum Type {
        Banner, NativeBanner, Spot, NativeSpot2, NativeSpot3, NativeSplash, NativeCustom,
        Award, Cross_Banner, Cross_Spot, Cross_Exit, Cross_Float
    }

    public enum Action {
        req, ready, show, click, close, fail
    }

    private static final Map<String, Integer> counts = new HashMap<>();
    private static String day = "";

    public static synchronized void record(Context context, Type type, Action action) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (!today.equals(day)) {
            day = today;
            counts.clear();
        }
        String key = type.name() + "_" + action.name();
        Integer old = counts.get(key);
        int count = old == null ? 1 : old + 1;
        counts.put(key, count);
        Log.i("RecordAd", today + " " + key + " " + count);
    }

    /** 2 parts: event, value; 3 parts: event parts[0]_parts[1], value parts[2]. */
    public static void setUmEvent(String... parts) {
        if (parts.length == 2) {
            UMGameAgent.onEvent(CmgameApplication.mContext, parts[0], parts[1]);
        } else if (parts.length == 3) {
            UMGameAgent.onEvent(CmgameApplication.mContext, parts[0] + "_" + parts[1], parts[2]);
        }
    }
}

// Stand-in for Umeng's UMGameAgent: keeps and logs each event it is given.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UMGameAgent {
    /** One entry per call: "eventId" or "eventId,label". */
    public static final List<String> events = new ArrayList<>();

    public static void onEvent(Context context, String eventId) {
        keep(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        keep(eventId + "," + label);
    }

    private static void keep(String event) {
        events.add(event);
        Log.i("UMGameAgent", event);
    }
}

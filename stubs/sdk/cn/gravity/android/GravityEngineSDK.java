// Stand-in for the GravityEngine SDK: keeps and logs each ad event it is given.
package cn.gravity.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GravityEngineSDK {
    /** One entry per call: "method,unionType,placementId,sourceId,adType,adnType[,ecpm]". */
    public final List<String> events = new ArrayList<>();

    public GravityEngineSDK(Context context) {
    }

    public void trackAdLoadEvent(String unionType, String placementId, String sourceId, String adType, String adnType) {
        keep("trackAdLoadEvent", unionType, placementId, sourceId, adType, adnType);
    }

    public void trackAdShowEvent(String unionType, String placementId, String sourceId, String adType, String adnType, float ecpm) {
        keep("trackAdShowEvent", unionType, placementId, sourceId, adType, adnType, String.valueOf(ecpm));
    }

    public void trackAdClickEvent(String unionType, String placementId, String sourceId, String adType, String adnType, float ecpm) {
        keep("trackAdClickEvent", unionType, placementId, sourceId, adType, adnType, String.valueOf(ecpm));
    }

    /**
     * Unlike the real SDK, which reports each event to its service, this stub only logs the event
     * and adds it to events.
     */
    private void keep(String... parts) {
        String event = String.join(",", parts);
        events.add(event);
        Log.i("GravityEngineSDK", event);
    }
}

/*
 * Static accessors over the remote config that HttpjsonUtils holds: plain gameConfig settings,
 * cross-promotion switches, integers under the data sections "superh" and "ascribeto", and
 * per-platform ad ids built into an AdIdModel. Several methods take a Context and never use it.
 * getIdModel builds a new model on each call, so each call reads the config again. When parsing
 * fails, the methods fall back to empty or zero values instead of throwing.
 */
package com.callevex.sdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.callevex.entry.AdIdModel;
import com.game.main.CmgameApplication;
import com.xy.customview.ViewUtils;
import com.xy.httpreq.HttpjsonUtils;
import com.xy.utils.SpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Settings from the remote config that HttpjsonUtils holds. */
public class Configure {

    /** gameConfig value as text, "" when missing. */
    public static String getString(Context ctx, String key) {
        return HttpjsonUtils.getInstance().getString(key);
    }

    public static int getInt(Context ctx, String key) {
        return HttpjsonUtils.getInstance().getInt(key);
    }

    /** gameConfig switch equal to 1. */
    public static boolean isOpen(Context ctx, String key) {
        return HttpjsonUtils.getInstance().isopen(key);
    }

    /** The login endpoint tags returning users "old". */
    public static boolean isOldUser(Context ctx) {
        return "old".equals(SpUtils.getStr(ctx, "userTag"));
    }

    /** Ids of data.adConfig.<platform>; an empty model when missing; the test ids in test mode. */
    public static AdIdModel getIdModel(String platform) {
        // The model starts with an empty app id and empty lists. A failure partway through keeps
        // the fields already set and leaves the rest empty.
        AdIdModel model = new AdIdModel();
        try {
            // getJSONObject throws when the platform key is absent. The empty catch then returns
            // the partly or wholly empty model.
            JSONObject ids = new JSONObject(HttpjsonUtils.getInstance().getAdConfig()).getJSONObject(platform);
            model.setAppid(ids.optString("appid"));
            model.setAwardid(list(ids, "awardid"));
            model.setBid(list(ids, "bid"));
            model.setSpsid(list(ids, "spsid"));
            model.setSpoid(list(ids, "spoid"));
            model.setHuaweispoid(list(ids, "huaweispoid"));
            model.setNativeid(list(ids, "nativeid"));
            model.setNativebannerid(list(ids, "nativebannerid"));
        } catch (Exception e) {
        }
        // Test mode comes from the stored "isTest" value and is checked after parsing.
        // ViewUtils.setAdIdModelTest receives the parsed model, and its result is returned in
        // place of it.
        if (SpUtils.getInt(CmgameApplication.mContext, "isTest") == 1) {
            return ViewUtils.setAdIdModelTest(model);
        }
        return model;
    }

    /**
     * A missing key or a non-array value gives an empty list. Each element goes through optString,
     * so the number 123 becomes "123".
     */
    private static List<String> list(JSONObject obj, String key) {
        List<String> list = new ArrayList<>();
        JSONArray array = obj.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public static boolean isCross() {
        return HttpjsonUtils.getInstance().getCrossSwitch("isCross");
    }

    public static boolean isCrossBanner() {
        return HttpjsonUtils.getInstance().getCrossSwitch("isCrossBanner");
    }

    public static boolean isCroosFloat() {
        return HttpjsonUtils.getInstance().getCrossSwitch("isCroosFloat");
    }

    /** data.superh.<key>, 0 when missing. */
    public static int isSuperh(String key) {
        return dataInt("superh", key);
    }

    /** data.ascribeto.<key>, 0 when missing. */
    public static int getAscribeto(String key) {
        return dataInt("ascribeto", key);
    }

    private static int dataInt(String name, String key) {
        try {
            // getJSONObject throws when the section is missing, and optInt returns 0 for a missing
            // key, so both cases give 0. For example, {"superh":{"a":2}} gives 2 for "a" and 0 for
            // "b".
            return HttpjsonUtils.getInstance().getData().getJSONObject(name).optInt(key);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Pay channel: gameConfig "channel", "huawei" when unset. */
    public static String getChannel(Context ctx) {
        String channel = getString(ctx, "channel");
        // Both null and "" fall back to "huawei".
        return TextUtils.isEmpty(channel) ? "huawei" : channel;
    }

    public static void copy(String text, Context ctx) {
        // Replaces the primary clip with plain text labelled "text".
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}

/*
 * Loads a JSON configuration, keeps it in memory and answers typed lookups on it. gethttp reads an
 * AES-encrypted copy cached in shared preferences and decrypts it into jsonObject. It calls
 * getHttpReq when no copy exists or the refresh interval has passed, and getHttpReq sends the
 * cached data version and app version code to the login endpoint. On a code-200 reply, the
 * callback may replace both the cache and jsonObject. When nothing usable is cached and the
 * request cannot supply data, getdefault decrypts the embedded jsonstr instead, and the getters
 * read the "data" object of jsonObject, returning a default value rather than throwing.
 */
package com.xy.httpreq;

import android.text.TextUtils;

import com.game.main.CmgameApplication;
import com.xy.utils.AES;
import com.xy.utils.DeviceUtils;
import com.xy.utils.SpUtils;
import com.xy.utils.Utils;
import com.xy.utils.XLog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpjsonUtils {
    /**
     * Whole decrypted response, read by every getter; until gethttp, the request callback or
     * getdefault sets it, the getters return their defaults.
     */
    private JSONObject jsonObject;
    /**
     * Single shared instance, created lazily by getInstance with a null check both before and
     * inside the class lock, so concurrent first calls build only one.
     */
    private static HttpjsonUtils httpjsonUtils;
    /**
     * Encrypted cached response read by gethttp. A null or empty value tells getHttpReq and its
     * callback that no cached config exists, which is the only case in which they fall back to
     * getdefault.
     */
    private String spjson;

    public static HttpjsonUtils getInstance() {
        if (httpjsonUtils == null) {
            synchronized (HttpjsonUtils.class) {
                if (httpjsonUtils == null) {
                    httpjsonUtils = new HttpjsonUtils();
                }
            }
        }

        return httpjsonUtils;
    }

    /**
     * Must run before the getters return anything. With a cache, the cached copy is parsed first,
     * so the getters work even when no request is made.
     */
    public void gethttp() {
        try {
            spjson = SpUtils.getStr(CmgameApplication.mContext, "loginjson");
            if (spjson != null && !spjson.equals("")) {
                jsonObject = new JSONObject(AES.decode(spjson));
                JSONObject data = jsonObject.getJSONObject("data");
                int sp = data.getInt("sp");
                int gameDataVersion = data.getInt("gameDataVersion");

                // Last refresh time in epoch milliseconds, 0 when never stored, so the first check
                // passes.
                long key = (long) SpUtils.getKey(CmgameApplication.mContext, "httplasttime", 0l);
                long time = Calendar.getInstance().getTime().getTime();
                // "sp" is the refresh interval in seconds
                if (time - key > sp * 1000) {
                    // Example: sp 300, last refresh at 1,000,000 ms and now 1,400,000 ms gives
                    // 400,000 > 300,000, so a request is made. The time is stored before the
                    // request, so a failed request still waits a full interval before the next
                    // try.
                    SpUtils.put(CmgameApplication.mContext, "httplasttime", Calendar.getInstance().getTime().getTime());
                    getHttpReq(gameDataVersion);
                }
            } else {
                // -1 marks that no cached copy exists; the callback then stores any code-200 reply
                // without comparing versions.
                getHttpReq(-1);
            }
        } catch (Exception e) {
            // Any failure above, such as a decrypt or parse error or a missing sp or
            // gameDataVersion field, replaces jsonObject with the embedded default.
            getdefault();
        }
    }

    /**
     * Decrypts jsonstr into jsonObject and stores its encrypted and decrypted forms under
     * loginDataAES and loginData. It does not write loginjson, so the next gethttp still finds no
     * cache and requests again.
     */
    private void getdefault() {
        String loginjson = jsonstr;
        SpUtils.put(CmgameApplication.mContext, "loginDataAES", loginjson);
        String decode = AES.decode(loginjson);
        SpUtils.put(CmgameApplication.mContext, "loginData", decode);
        // A null or empty decryption leaves jsonObject as it was.
        if (decode != null && !"".equals(decode)) {
            try {
                jsonObject = new JSONObject(decode);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    private void getHttpReq(int gameDataVersion) {
        // Cleared first so the flag is true only after a code-200 reply.
        SpUtils.put(CmgameApplication.mContext, "httpislogin", false);
        int isAuditspd = SpUtils.getInt(CmgameApplication.mContext, "inAudits");
        // When inAudits is 3 no request is made. A cache already loaded by gethttp stays in use,
        // and only an empty cache falls back to the default.
        if (isAuditspd == 3) {
            if (spjson == null || "".equals(spjson)) {
                getdefault();
            }
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Sent as text; -1 when nothing is cached.
        map.put("dataVersion", gameDataVersion + "");
        map.put("gameVersion", DeviceUtils.getAppVersionCode(CmgameApplication.mContext) + "");
        HttpReqUtils.getInstance().GetReq("https://api.login-host.example/app/login/login/v5", map, true, new HttpReqUtils.HttpCallBack() {
            @Override
            public void onSuccess(String loginjson) {
                try {
                    // An empty reply keeps the cached config, or the default when there is none.
                    if (Utils.isEmpty(loginjson)) {
                        if (Utils.isEmpty(spjson)) getdefault();
                        return;
                    }
                    // The raw encrypted reply is stored before its code is checked, so
                    // loginDataAES may hold a reply with a non-200 code.
                    SpUtils.put(CmgameApplication.mContext, "loginDataAES", loginjson);
                    String decode = AES.decode(loginjson);

                    XLog.e("===", decode);

                    JSONObject jsonObject1 = new JSONObject(decode);

                    int code = jsonObject1.getInt("code");

                    if (code == 200) {
                        SpUtils.put(CmgameApplication.mContext, "httpislogin", true);
                        JSONObject data1 = jsonObject1.getJSONObject("data");
                        long timestamp = data1.getLong("timestamp");

                        // The key is found by a substring search on the serialized data, which
                        // also matches a nested userTag. If data itself lacks the key, getString
                        // throws and the outer catch handles it.
                        if (jsonObject1.getJSONObject("data") != null && jsonObject1.getJSONObject("data").toString().contains("userTag")) {
                            String userTag = jsonObject1.getJSONObject("data").getString("userTag");
                            SpUtils.put(CmgameApplication.mContext, "userTag", TextUtils.isEmpty(userTag) ? "" : userTag);
                        }

                        SpUtils.put(CmgameApplication.mContext, "httplogintime", timestamp);
                        // behind a proxy or VPN the response is used but not cached
                        if (Utils.isWifiProxy(CmgameApplication.mContext) || Utils.checkVPN(CmgameApplication.mContext)) {
                            jsonObject = new JSONObject(decode);
                            return;
                        }
                        // Without a cache the reply is always stored. Otherwise it replaces the
                        // cache and jsonObject only when the server's gameDataVersion differs, for
                        // example cached 5 and reply 6. An equal version keeps the copy gethttp
                        // already loaded.
                        if (gameDataVersion == -1) {
                            SpUtils.put(CmgameApplication.mContext, "loginjson", loginjson);
                            SpUtils.put(CmgameApplication.mContext, "loginData", decode);
                            jsonObject = new JSONObject(decode);
                        } else {
                            int gameDataVersion1 = data1.getInt("gameDataVersion");
                            if (gameDataVersion != gameDataVersion1) {
                                SpUtils.put(CmgameApplication.mContext, "loginjson", loginjson);
                                SpUtils.put(CmgameApplication.mContext, "loginData", decode);
                                jsonObject = new JSONObject(decode);
                            }
                        }
                    } else {
                        // A non-200 code keeps any cached config.
                        if (Utils.isEmpty(spjson)) getdefault();
                    }
                } catch (Exception e) {
                    if (Utils.isEmpty(spjson)) getdefault();
                }

            }

            @Override
            public void OnFailure(String error) {
                // A network failure takes the same fallback as a non-200 code.
                if (Utils.isEmpty(spjson)) getdefault();
            }
        });

    }

    /**
     * Returns the data object, or null when nothing is loaded or data is missing; every other
     * getter goes through it.
     */
    public JSONObject getData() {
        try {
            if (jsonObject != null)
                return this.jsonObject.getJSONObject("data");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public String getAdConfig() {
        try {
            if (getData() != null)
                return getData().getJSONObject("adConfig").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * True only when crossSwitch holds key with integer value 1. A missing object or key, or a
     * value that is not a number, gives false.
     */
    public boolean getCrossSwitch(String key) {
        boolean b = false;
        try {
            if (getData() != null) {
                if (getData().getJSONObject("crossSwitch") != null) {
                    b = getData().getJSONObject("crossSwitch").getInt(key) == 1;
                }
            }
        } catch (Exception e) {
        }
        return b;
    }


    public JSONObject getRecommendGameData() {
        try {
            if (getData() != null)
                return getData().getJSONObject("recommendGameData");
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Array under recommendGameData.dataPlay, or null when either level is missing.
     */
    public JSONArray getDataPlay() {
        try {
            if (getRecommendGameData() != null) {
                return getRecommendGameData().getJSONArray("dataPlay");
            }
        } catch (Exception e) {
        }
        return null;
    }

    public JSONObject getGameConfig() {
        try {
            if (getData() != null)
                return getData().getJSONObject("gameConfig");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same rule as getCrossSwitch, where 1 means true, applied to gameConfig.
     */
    public boolean isopen(String type) {
        boolean b = false;
        try {
            if (getGameConfig() != null) {
                b = getGameConfig().getInt(type) == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;

    }

    /**
     * Returns Integer 0 when gameConfig is absent, and also when type is missing, because the
     * exception leaves br unchanged.
     */
    public Object get(String type) {
        Object br = 0;
        try {
            if (getGameConfig() != null) {
                br = getGameConfig().get(type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return br;
    }

    /**
     * Tells the cases apart: 0 when no gameConfig is loaded, -1 when the key is missing or not
     * numeric.
     */
    public int getInt(String type) {
        int i = 0;
        try {
            if (getGameConfig() != null) {
                i = getGameConfig().getInt(type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            i = -1;
        }
        return i;
    }

    /**
     * Empty string when gameConfig or the key is missing; org.json turns non-string values into
     * their text form.
     */
    public String getString(String type) {
        String s = "";
        try {
            if (getGameConfig() != null) {
                s = getGameConfig().getString(type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * false on any lookup failure; org.json also accepts the strings "true" and "false".
     */
    public boolean getBoolean(String type) {

        boolean b = false;
        try {
            if (getGameConfig() != null) {
                b = getGameConfig().getBoolean(type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }
    // encrypted default login config, used when the request fails
    public static String jsonstr="DD5CF7CB3DF4B8F188C07540402C4F1E41BD7666C53A74CA2EB2E8BC7F877BADD50DCBC7574FCD6F8D0F85BBC23A6EC5B8470427E85A4DD31CEDE5C4341BFD5E8F42A94135AB5DED6A81D803BE899BB57FAAACFA99E151BF95A5BC3B803BEA4059B5EF03A836A73841B11D9AF558C6A5A796337636A4D91EBC209BE778F517A6E9EA907D6090CDD9F604BAABEF627784A03CE2CCFD3AC66E9AE8BC48C69D168FAA5264E9FBC4731C38811FDE1A738D1DF7F9C4BC1C81E00A58CA47494E3C214530AF484B2FD4B497C00E5942FCA5701332F93FA4B4793E842B0D2B8E8B237766687102A8DEB1BBF5FB6F773484DA0EAF24F901EA12EDD6671F4055FB4CA6CB50E8D5BB7D24BE81E8221113CFEE11CE8EEA2AEDBA91D291E78D4EC22653F0C1AE92365AAC3A0976A03813C6317C86AD1F7A3434AE6AC2F1DADB612A64A858253B86E6390DF8F5DC126D34567EF2AED7A0F1CB5BDC073943B4B7BBD0A56E141A0E0452EE9DCA1E895F98CFE8124748D6B9C7FBECB97E70869A4C695A3B9C956526E10C3C3890553A5ED06F54276C132C6A99495E719E1A3AE9EDA07574961A3520ABA2D0B05CA3DEE16050167F8C0110C499BBCA3D82147867BE7F56501D1ADB64019769798F17B8929B1156A609C0963EF245B8FF22F5C4F6E43C8AE7C4AF764FD6725709D42999055D8A9EA74B2A4A864F68670F8A0CBAA51823A629BC4C03C599BBCA3D82147867BE7F56501D1ADB642EF0A83B831974C98CE6583B9C2F7AA799BBCA3D82147867BE7F56501D1ADB640CBF661750A8A65D5A8111072885B4DB594754835BB178853E51295AC3F77FBB2E595667008352C54FBAA27B7839D520CCAE2E03DFD730FEA00E90C8B2E891E1D1B02DB30DE65D4560F9493FF5DA596299BBCA3D82147867BE7F56501D1ADB641DF79BBFB9BF2BFCF62E85B85E3E44075EA912B5DCAC5443D2EB91628CBAAD9F735DED50F6C81DCC5C0A7EB70214959FD7830121FCDBE9CFD5ED7380A19BE4CFBAA59902A1A802C365EB53E6F7C53BCC99BBCA3D82147867BE7F56501D1ADB64EF235D9C0E9B9003C5D99C91A4F3797799BBCA3D82147867BE7F56501D1ADB6476C4BBB715664BBA5D4982F34317FD64EE48027F46D0B08849B088729106607F9B89784F64C7CD4756CDC145C76521E3F4B445358E5373821E5811F2CA9D502B4D3CDD14E0DA9F0405988E55DBDC484AC28A4F7F7951AE32D6F1FA88C39B316FDE10F5550E17C770F25558D1297AC6E4EBD4C7890F706765ACD1DCC8F29B1A01E73F88654D14E033BD1685D35BFB49A37D3ECF7D1A391FBACF22EBA49669BF8E8513525E3AA1172AD6F4CC0F57AA27CAAC3C68E558276CDEFA7F621DEDE1EAA8AA3BCB81CDEC48BB21D50C5F77673DFDAA6C047D9978D75120C8DBDD3880CF6AFBDF7531A97B77219AA2821467FE5D9BE73F88654D14E033BD1685D35BFB49A346B0CB507B281D9DF591AECEC82AF3A5AB6FD33CACAA9E82299CE0EB7BB03F859F04C29A80C866CFA3649329A5BA38FB0B356011D75A54D8EDB1349B8A2327FC2FFC26D1E3028D31BFC9134767D32AE94CFD301CC873AA1C25E727186E3F7AA9C4483567A0E99DCFC5881777A54A7E7E7B3BEFB82BF525CD0CBB5EDD2C0478AEAA8FF4597D90495D5812245F1319796B53BCA3303B36FEA555EA8F22A7E8B32044EE6CE84B3565988D612228443855817B3BEFB82BF525CD0CBB5EDD2C0478AE8B4FD3EFBDEE657D744525622F8FBAC4DE10F5550E17C770F25558D1297AC6E4745C76CF91DBA03D88F9841E8B842134332445B6AED0EB5FAE6A4091610713E1D5ECA83E6769417D192ACCBCD09DC7F97F08D16FC04717FE91DE0B52526D501080CDFDFA581EB9E98F025A932DCF8620B6CCFFE92347E91F2C38A9561EA405E6204DBBFB7F6EBBC4E4415A051D76CAB8E2867AB5955EB8B6FBEB5B08474302FAEF3D7A541D6FD9C08B79FF47A60824579914F037059C9689D04945594DD34B089990B3F760829B5348A4F748DE6D7867FAB141F4FE886F956C4EBED87CF7F8D3E65566B8A35974E05D558761036DE16316BFE21353C4233B5B1F862556FE9564D330855D924F5EAF35ADA97E1620DD9D";
}

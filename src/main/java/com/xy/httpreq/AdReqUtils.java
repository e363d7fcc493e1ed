/*
 * Sends game telemetry and payment requests through HttpReqUtils to a backend. The base URL comes
 * from the "rooturl" config value, with a built-in fallback. The constructor sets the base URL and
 * game version in static fields, which the instance methods share with the device identifiers
 * cached by the attribution code. Most event methods first check a Configure switch, mirror the
 * event to Umeng through RecordAd, build a JSON body and post it with callbacks that ignore the
 * reply. The payment methods AES-encode their JSON and pass the caller's callback to the request.
 */
package com.xy.httpreq;

import android.util.Log;

import com.game.main.CmgameApplication;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.callevex.manager.RecordAd;
import com.callevex.protocol.SharedInfoService;
import com.callevex.sdk.Configure;
import com.umeng.analytics.game.UMGameAgent;
import com.util.JniUtil;
import com.util.PaySave;
import com.xy.utils.AES;
import com.xy.utils.AdvertisingIdHelper;
import com.xy.utils.DeviceUtils;
import com.xy.utils.SpUtils;
import com.xy.utils.Utils;
import com.xy.utils.XLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdReqUtils {

    private static AdReqUtils adReqUtils;
    /**
     * Every instance shares these static fields. baseurl and gameVersion are set by the
     * constructor, Gaid and Oaid are filled by the background lookups, and Androidid and IMEI are
     * filled directly by setCommonEvent.
     */
    private static String rooturl,Gaid,Oaid,Androidid,IMEI,baseurl,gameVersion;
    private static String urls = "https://api.example";
    /**
     * The instance is created on first use and reused after that. Calling the public constructor
     * again re-reads the config and overwrites the shared base URL and version.
     */
    public static AdReqUtils getInstance() {
        if (adReqUtils == null) {
            adReqUtils = new AdReqUtils();
        }
        return adReqUtils;
    }


    public AdReqUtils(){
        rooturl = Configure.getString(CmgameApplication.mContext,"rooturl");
        // A missing or empty "rooturl" falls back to urls with every '%' character removed.
        if(rooturl!=null&&!rooturl.equals("")){
            baseurl = rooturl;
        }else{
            baseurl = urls.replaceAll("%","");
        }
        // Stores the version code as a string, so a code of 12 is sent as "12".
        gameVersion = ""+DeviceUtils.getAppVersionCode(CmgameApplication.mContext);
    }
    /**
     * XORs each byte with 0x38 using the default charset. For ASCII input, applying it twice gives
     * back the original string, because XOR with the same key undoes itself.
     */
    public static String getByteStr(String str){
        byte[] bytes = str.getBytes();
        for(int i=0;i<bytes.length;++i){
            bytes[i]^=0x38;
        }
        return new String(bytes, 0, bytes.length);
    }

    public void setFeedback(String jsons, HttpReqUtils.HttpCallBack b) {
        HttpReqUtils.getInstance().PostReq(baseurl + "/app/feedback/opinion", jsons, b);
    }

    /**
     * Sends the request only when the "loginchannel" config equals 1. The reply is only logged.
     */
    public void getPlatform() {
        if(Configure.getInt(CmgameApplication.mContext,
                "loginchannel")!=1){
            return;
        }
        HttpReqUtils.getInstance().GetReq(baseurl + "/app/login/platformCallBack", null, new HttpReqUtils.HttpCallBack() {
            @Override
            public void OnFailure(String error) {
            }
            @Override
            public void onSuccess(String result) {
                Log.e("=============", "登录接口统计" + result);
            }
        });
    }

    public void getDownloadLink(Map<String,String> param, HttpReqUtils.HttpCallBack b) {
        HttpReqUtils.getInstance().GetReq(baseurl + "/app/downloadLink", param, b);
    }

    public void setExtendRecord(String s) {
        // 广告扩展接口
        HttpReqUtils.getInstance().PostReq(baseurl +
                "/app/events/extendRecord",s, new HttpReqUtils.HttpCallBack() {
            @Override
            public void OnFailure(String error) {

            }

            @Override
            public void onSuccess(String result) {
            }

        });
    }

    /**
     * Convenience overloads. Times of 0 mean "not supplied", and the ecpm and currency default to
     * "0" and "CNY".
     */
    public void setRecord(AdType type, AdType action, AdType local, AdType
            clickid, String adUnitId,String ecpm,String currency) {
        setRecord(type,action,local,clickid,adUnitId,0,0,ecpm,currency);
    }

    public void setRecord(AdType type, AdType action, AdType local, AdType
            clickid, String adUnitId,long time,long lasttime) {

        setRecord(type,action,local,clickid,adUnitId,time,lasttime,"0","CNY");
    }

    public void setRecord(AdType type, AdType action, AdType local, AdType
            clickid, String adUnitId) {
        setRecord(type,action,local,clickid,adUnitId,0,0,"0","CNY");
    }

    public void setRecord(AdType type, AdType action, AdType local, AdType
            clickid, String adUnitId,long time,long lasttime,String ecpm,String currency) {
        // Clicks are counted before the ad_track_log gate, so attribution click events still fire
        // when ad logging is switched off.
        if(AdType.onclick==action) {
            int clickCount = SpUtils.getInt(CmgameApplication.mContext, "clickcount_" + "AD");
            SpUtils.put(CmgameApplication.mContext, "clickcount_" + "AD", ++clickCount);
            // The limit is the "ckcount" attribution value, or 5 when that is 0. With the default,
            // the third click sends event code "80003", and the sixth click sends nothing.
            if(clickCount<=(Configure.getAscribeto("ckcount")==0?5:Configure.getAscribeto("ckcount"))){
                getInstance().setCommonEvent(""+(clickCount+80000));
            }
        }
        // Detailed ad logging to the server and to Umeng happens only when the fetched config
        // turns on "ad_track_log".
        if(!HttpjsonUtils.getInstance().getBoolean("ad_track_log")) {
            return;
        }
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("action", action.name());
            obj.put("location", local.name());
            obj.put("type", type.name());
            obj.put("advertId", adUnitId);
            obj.put("ecpm",ecpm);
            obj.put("unit",currency);
            obj.put("nonceStr", SignUtils.getNonceStr());
            String time2 = SignUtils.getTime()+"";
            long bundle = 0;
            // A missing or non-numeric bundle id is sent as 0, not left out.
            try{bundle = Long.parseLong(JniUtil.getBundleId("bundleId"));}catch (Exception e){}
            obj.put("bundleId",bundle);
            // Both durations are added only when positive, so callers pass 0 to leave them out.
            if(time>0)obj.put("eventCostTime",time);
            if(lasttime>0)obj.put("clientTime",lasttime);
            obj.put("timestamp",time2);
            obj.put("clickLocation",clickid.name());
        } catch (Exception e) {
        }
        if (obj == null) return;
        Log.i("+++++++++++++++++++++++",type.name()+"=="+action.name()+"=="+local.name());
        // 友盟统计
        RecordAd.setUmEvent(type.name(),action.name(),local.name());
        HttpReqUtils.getInstance().PostReq(baseurl + "/app/events/adRecord"
                , obj.toString(), new HttpReqUtils.HttpCallBack() {
            @Override
            public void OnFailure(String error) {
            }
            @Override
            public void onSuccess(String result) {
            }
        });
    }

    /**
     * Setting "reqprotocol" to 1 turns off both the Umeng mirror and the server post for this
     * overload.
     */
    public void setEventsOther(Action type, Action action) {
        if(Configure.getInt(CmgameApplication.mContext, "reqprotocol")==1) {
            return;
        }
        XLog.e("========", type.name()+"=="+action.name());
        // 友盟统计
        RecordAd.setUmEvent(type.name(),action.name());
        JSONObject obj=null;
        try {
            obj = new JSONObject();
            obj.put("action", action.name());
            obj.put("type",type.name());
        }catch (Exception e){}
        if(obj==null)return;
        HttpReqUtils.getInstance().PostReq(baseurl + "/app/events/customEvents"
                , obj.toString(), new HttpReqUtils.HttpCallBack() {
            @Override
            public void OnFailure(String error) {
            }
            @Override
            public void onSuccess(String result) {
            }
        });
    }

    public void setEventsOther(String eventname) {
        // This Umeng call runs before the "reqprotocol" check, so it fires even when the rest of
        // the method is turned off.
        UMGameAgent.onEvent(CmgameApplication.mContext, eventname);
        if(Configure.getInt(CmgameApplication.mContext, "reqprotocol")==1) {
            return;
        }
        // 友盟统计
        RecordAd.setUmEvent("gameEvent",eventname);
        JSONObject obj=null;
        try {
            obj = new JSONObject();
            obj.put("action", eventname);
            obj.put("type","gameEvent");
        }catch (Exception e){}
        if(obj==null)return;
        HttpReqUtils.getInstance().PostReq(baseurl + "/app/events/customEvents"
                , obj.toString(), new HttpReqUtils.HttpCallBack() {
            @Override
            public void OnFailure(String error) {
            }
            @Override
            public void onSuccess(String result) {
            }
        });
    }

    // 上传设备归因事件
    public void setCommonEvent(String code) {
        // Attribution events are sent only when the "isopen" attribution value is not 0.
        if(Configure.getAscribeto("isopen")==0) {
            return;
        }
        // Device identifiers are collected only after the user has accepted the protocol;
        // otherwise the cached values, possibly empty, are sent.
        if(SharedInfoService.getInstance(CmgameApplication.mContext).getIsAgreeProtocol()){
            // Each identifier is looked up only while its cached value is empty, so a failed
            // lookup is retried on the next event.
            if(Utils.isEmpty(Gaid)){
                // The GAID arrives on another thread, so this event is built before the lookup
                // sets Gaid.
                getGAID();
            }
            if(Utils.isEmpty(Oaid)){
                getOAID();
            }
            if(Utils.isEmpty(Androidid)){
                Androidid = Utils.getAndroid(CmgameApplication.mContext);
            }
            if(Utils.isEmpty(IMEI)){
                IMEI = Utils.getIMEI(CmgameApplication.mContext);
            }
        }
        // 友盟统计
        RecordAd.setUmEvent("commonEvent",code);
        JSONObject obj=null;
        try {
            obj = new JSONObject();
            obj.put("gameVersion", gameVersion);
            obj.put("eventCode",code);
            // With org.json, putting a null value removes the key, so identifiers not yet found
            // are left out of the body.
            obj.put("gaid",Gaid);
            // Oaid is fetched in the background like the GAID, so it appears in later events.
            obj.put("oaid",Oaid);
            obj.put("androidId",Androidid);
            obj.put("imei",IMEI);
        }catch (Exception e){}
        if(obj==null)return;
        HttpReqUtils.getInstance().PostReq(baseurl + "/app/events/commonEvent"
                , obj.toString(), new HttpReqUtils.HttpCallBack() {
            @Override
            public void OnFailure(String error) {
            }
            @Override
            public void onSuccess(String result) {
            }
        });
    }

    // 上传事件编号
    public void onEvent(int eventid) {
        // The position defaults to 1.
        onEvent(eventid,1);
    }

    /**
     * Setting "constantEventNum" to 1 turns these events off. The event id and position go to
     * postEvent as separate arguments, while the JSON body is always empty.
     */
    public void onEvent(int eventid,int pos) {
        if(Configure.getInt(CmgameApplication.mContext,
                "constantEventNum")==1) {
            return;
        }
        JSONObject obj=null;
        try {
            obj = new JSONObject();
        }catch (Exception e){}
        if(obj==null)return;
        HttpReqUtils.getInstance().postEvent(
                baseurl + "/app/events/normalevent", eventid, pos, obj.toString(), new HttpReqUtils.HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void OnFailure(String error) {

                    }
                });
    }

    public void onConsumeOutputEvents(String s) {
        // A null payload sends nothing. Any other string is passed to postConsumeOutputEvent as
        // is.
        if(s==null) return;
        HttpReqUtils.getInstance().postConsumeOutputEvent(
                baseurl + "/app/events/consumeOutputEvents", s, new HttpReqUtils.HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void OnFailure(String error) {

                    }
                });
    }

    // 上传Json
    public void onLevelEvent(String json) {
        // 友盟统计
        RecordAd.setUmEvent("gameEvent",json);
        // The Umeng mirror above always runs. The server upload needs "trackNum" to be exactly
        // 100.
        if(Configure.getInt(CmgameApplication.mContext, "trackNum")!=100) {
            return;
        }
        if(json==null)return;
        String pro = "";
        try{
            // If the JSON cannot be parsed or has no "progress" key, the progress is sent as an
            // empty string.
            pro = new JSONObject(json).getString("progress");
        }catch (Exception e){}
        HttpReqUtils.getInstance().postEvent(
                baseurl + "/app/events/levelRecordPro", json, pro, new HttpReqUtils.HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("onLevelEvent","--------code--------"+json);
                    }

                    @Override
                    public void OnFailure(String error) {

                    }
                });
    }

    public void onCustomEvent(String s) {
        JSONObject obj=null;
        try{
            obj=new JSONObject(s);
            // The first parse feeds only Umeng. If "action" or "eventName" is missing, the Umeng
            // call is skipped, but the event can still be posted.
            RecordAd.setUmEvent(obj.getString("action"),obj.getString("eventName"));
        }catch(Exception e){}
        if(Configure.getInt(CmgameApplication.mContext, "reqprotocol")==1) {
            return;
        }
        try{
            // Parsing again starts from the caller's JSON, then adds the numeric version code and
            // the stored "gameDataVersion". If s cannot be parsed, obj stays null and nothing is
            // sent.
            obj=new JSONObject(s);
            obj.put("gameVersion", DeviceUtils.getAppVersionCode(CmgameApplication.mContext));
            obj.put("dataVersion", SpUtils.getInt(CmgameApplication.mContext,"gameDataVersion"));
        }catch(Exception e){}
        if(obj==null)return;
        // The anonymous callback can only capture an effectively final variable, so obj is copied
        // here.
        JSONObject finalJsonObject = obj;
        HttpReqUtils.getInstance().postEvent(
                baseurl + "/app/events/customEventsPro", obj.toString(), new HttpReqUtils.HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("onCustomEvent","--------code--------"+ String.valueOf(finalJsonObject));
                    }

                    @Override
                    public void OnFailure(String error) {

                    }
                });
    }

    /**
     * The lookup runs on a new thread because it blocks. The result is written to the shared field
     * without waiting, and failures are only logged.
     */
    private void getGAID() {
        new Thread(){
            public void run() {
                try {
                    Gaid = AdvertisingIdHelper.getGoogleAdId(CmgameApplication.mContext);
                }catch (Exception e){
                    Log.e("===========","getGAID "+e.toString());
                }
            };
        }.start();
    }

    private void getOAID() {
        new Thread(){
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(CmgameApplication.mContext);
                    // A null info leaves Oaid empty, so setCommonEvent starts another lookup next
                    // time.
                    if(info!=null){
                        Oaid = info.getId();
                    }
                }catch (Exception e){
                    Log.e("===========","getOAID "+e.toString());
                }
            };
        }.start();
    }

    public void setlevelRecord(String obj) {
        // Uses the same "trackNum" == 100 gate as onLevelEvent and posts the caller's string
        // unchanged.
        if(Configure.getInt(CmgameApplication.mContext, "trackNum")!=100) {
            return;
        }
        HttpReqUtils.getInstance().PostReq(baseurl + "/app/events/levelRecord"
                , obj, new HttpReqUtils.HttpCallBack() {
            @Override
            public void OnFailure(String error) {
            }

            @Override
            public void onSuccess(String result) {

            }
        });
    }

    public void getGameGoodsID(String actionId, HttpReqUtils.HttpCallBack b) {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("actionId", actionId);
        HttpReqUtils.getInstance().GetReq(baseurl + "/api/goods/getGameGoodsByAId", parmas, b);
    }

    /**
     * Builds a local order for one unit of the item. The payment channel is used as payType and
     * the saved user info is included.
     */
    public void getGoodsSend(String actionId, HttpReqUtils.HttpCallBack b) {
        JSONObject obj = null;
        String jsonStr = "";
        try {
            obj = new JSONObject();
            obj.put("actionId", actionId);
            obj.put("count",1);
            obj.put("payType", Configure.getChannel(CmgameApplication.mContext));
            obj.put("userInfo", PaySave.userInfo());
            jsonStr = AES.encode(obj.toString());
        }catch (Exception e){}
        // When encoding fails, jsonStr stays empty, so no request is made and the callback is
        // never called. setBindOrder and setUpAppOrder behave the same way.
        if(jsonStr!=null&&!jsonStr.equals("")){
            HttpReqUtils.getInstance().PostReq(baseurl + "/app/payment/createLocalOrder", jsonStr, b);
        }
    }

    public void getOrderInfo(String orderId, HttpReqUtils.HttpCallBack b) {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("orderSn", orderId);
        HttpReqUtils.getInstance().GetReq(baseurl + "/app/payment/queryOrderInfo", parmas, b);
    }

    public void setBindOrder(String orderId, String threeId, HttpReqUtils.HttpCallBack b) {
        JSONObject obj = null;
        String jsonStr = "";
        try {
            obj = new JSONObject();
            obj.put("orderSn", orderId);
            obj.put("threeId",threeId);
            jsonStr = AES.encode(obj.toString());
        }catch (Exception e){}
        if(jsonStr!=null&&!jsonStr.equals("")){
            HttpReqUtils.getInstance().PostReq(baseurl + "/app/payment/bindThreeOrder", jsonStr, b);
        }
    }

    public void setUpAppOrder(String orderId, int status, HttpReqUtils.HttpCallBack b) {
        JSONObject obj = null;
        String jsonStr = "";
        try {
            obj = new JSONObject();
            obj.put("orderSn", orderId);
            obj.put("status", status);
            jsonStr = AES.encode(obj.toString());
        }catch (Exception e){}
        if(jsonStr!=null&&!jsonStr.equals("")){
            HttpReqUtils.getInstance().PostReq(baseurl + "/app/payment/upAppOrderStatus", jsonStr, b);
        }
    }

    /**
     * Sends a GET to a fixed host instead of baseurl. The query maps the order id to
     * developerPayload and the third-party id to payOrderId.
     */
    public void setHuaweiThreeId(String orderId, String threeId, HttpReqUtils.HttpCallBack b) {
        Map<String, String> obj = null;
        try {
            obj = new HashMap<>();
            obj.put("developerPayload", orderId);
            obj.put("payOrderId",threeId);
        }catch (Exception e){}
        if(obj!=null&&!obj.isEmpty()) {
            String geturl = "https://hw.example/ly/track/huaweiThreeId";
            HttpReqUtils.getInstance().GetReq(geturl,
                    obj, b);
        }
    }
}

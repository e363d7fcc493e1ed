/*
 * Requests an HMS interstitial for a given slot id and shows it as soon as it loads. Each request,
 * show, click and close is logged to RecordAd, AdReqUtils and the analytics instance held by
 * SplashActivity, plus once-per-day EventLog events keyed by dates stored in SpUtils. load builds
 * a fresh InterstitialAd on every call, and its listener drives the rest: a failure falls back to
 * a cross-promotion spot or a banner, and a close can chain further spots up to a configured count
 * kept in SdkManager. No request is made while isShow sees another package in the foreground.
 */
package com.callevex.manager.huawei;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.game.main.CmgameApplication;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.InterstitialAd;
import com.callevex.cross.SpotsCrossView;
import com.callevex.manager.RecordAd;
import com.callevex.manager.SdkManager;
import com.callevex.sdk.Configure;
import com.util.AppUtil;
import com.util.EventLog;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;
import com.xy.utils.DeviceUtils;
import com.xy.utils.SpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InterLoader {
    private Activity activity;
    private InterstitialAd interstitialAd;
    /**
     * Set at request time as yyyy-MM-dd; every daily check in the listener compares against this
     * value, not against the time of the callback.
     */
    String currentDate;
    /**
     * Cleared on each load, so only the first click on each loaded ad is recorded.
     */
    private boolean isclick=false;
    private static InterLoader interLoader;

    /**
     * The activity passed in is kept; a caller with another activity gets a new instance.
     */
    public static synchronized InterLoader getInstance(Activity activity) {
        // Activities are compared by identity, so passing a different activity replaces the cached
        // loader and its state.
        if (interLoader == null || interLoader.activity != activity) {
            interLoader=new InterLoader(activity);
        }
        return interLoader;
    }


    public InterLoader(Activity activity) {
        this.activity = activity;
    }

    public void destroy() {

    }

    /**
     * Counts failures in a row and is reset by a successful load. The banner fallback runs on
     * failures 1 and 2 only (both < 3); from the third on it is skipped until an ad loads again.
     */
    private int errornum=0;

    public void load(final String spotId) {
        if (isShow()){
            return;
        }
        if (TextUtils.isEmpty(spotId)){
            return;
        }
        currentDate=new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The field is replaced on every call, and the callbacks read the field, so they always
        // see the newest ad object.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdId(spotId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                //加载成功回调
                errornum=0;
                RecordAd.record(activity, RecordAd.Type.Spot, RecordAd.Action.ready);
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show(activity);
                    RecordAd.record(activity, RecordAd.Type.Spot, RecordAd.Action.show);
                    //GravityEngine 广告展示上报
                    if (SplashActivity.gravityEngineSDKInstance !=null){
                        SplashActivity.gravityEngineSDKInstance.trackAdShowEvent("self", spotId, "ad_source_id", "interstitial", "huawei", 0);
                    }
                    String showdate = SpUtils.getStr(activity, "preSysInterShowDate");
                    // The first-show event fires when the stored date differs from currentDate,
                    // then the date is saved, so it fires at most once per day for this key; the
                    // click and request blocks below work the same way.
                    if (showdate==null||showdate.equals("")||!showdate.equals(currentDate)) {
                        //如果没有记录过今天日期，说明是第一次显示，记录一下
                        EventLog.getInstance().onEvent(EventLog.GAMEMAIN_FIRST_SHOW_INTER_CODE);
                        SpUtils.put(activity, "preSysInterShowDate", currentDate);
                    }
                }
            }

            @Override
            public void onAdFailed(int errorCode) {
                //加载失败回调
                Log.e("=====系统插屏错误", "onAdFailed" + errorCode);
                errornum++;
                RecordAd.record(activity, RecordAd.Type.Spot, RecordAd.Action.fail);
                // The cross-promotion spot needs all three switches on; otherwise a banner is
                // tried under the failure count limit.
                if (Configure.isOpen(activity,"spotcross") && Configure.isCross() && Configure.isCrossBanner()) {
                    SpotsCrossView.getInstance(activity).showSpotsCross();
                } else {
                    if (errornum<3){
                        SdkManager.getInstance().showBanner();
                    }

                }

            }

            @Override
            public void onAdOpened() {
                //广告打开回调
            }

            @Override
            public void onAdClicked() {
                //广告点击回调
                if (isclick){
                    return;
                }
                RecordAd.record(activity, RecordAd.Type.Spot, RecordAd.Action.click);
                AdReqUtils.getInstance().setRecord(AdType.spot, AdType.onclick,AdType.unknown,null,spotId);
                //GravityEngine 广告点击上报
                if (SplashActivity.gravityEngineSDKInstance !=null){
                    SplashActivity.gravityEngineSDKInstance.trackAdClickEvent("self", spotId, "ad_source_id", "interstitial", "huawei", 0);
                }
                String clickdate = SpUtils.getStr(activity, "preSysInterClickDate");
                if (clickdate==null || clickdate.equals("") || !clickdate.equals(currentDate)) {
                    //如果没有记录过今天日期，说明是第一次点击，记录一下
                    EventLog.getInstance().onEvent(EventLog.GAMEMAIN_FIRST_CLICK_INTER_CODE);
                    SpUtils.put(activity, "preSysInterClickDate", currentDate);
                }
                isclick=true;
            }

            @Override
            public void onAdLeave() {
                //广告离开应用回调
            }

            @Override
            public void onAdClosed() {
                //插屏关闭回调
                RecordAd.record(activity, RecordAd.Type.Spot, RecordAd.Action.close);
                // interShowCount is read once per process, on the first close. Each close while
                // the count is above zero asks for another spot and decrements it; e.g. with a
                // count of 2, two more spots follow the first, then the chain stops.
                if (SdkManager.isFirstInter) {//首次关闭时读取插屏广告显示次数
                    SdkManager.interCout = Configure.getInt(activity,"interShowCount");
                    SdkManager.isFirstInter = false;
                }
                if (SdkManager.interCout > 0) {
                    SdkManager.getInstance().showSpot();
                    SdkManager.interCout--;
                }
            }

            @Override
            public void onAdImpression() {
                //广告曝光回调
                AdReqUtils.getInstance().setRecord(AdType.spot, AdType.show,AdType.unknown,null,spotId, interstitialAd.getBiddingInfo()!=null?(interstitialAd.getBiddingInfo().getPrice()+""):"0","CNY");
            }
        });

        AdParam adParam = new AdParam.Builder().build();
        interstitialAd.loadAd(adParam);
        isclick=false;
        RecordAd.record(activity, RecordAd.Type.Spot, RecordAd.Action.req);
        AdReqUtils.getInstance().setRecord(AdType.spot, AdType.request,AdType.unknown,null,spotId);
        //GravityEngine 广告请求上报
        if (SplashActivity.gravityEngineSDKInstance!=null){
            SplashActivity.gravityEngineSDKInstance.trackAdLoadEvent("self", spotId, "ad_source_id", "interstitial", "other");
        }
        String date = SpUtils.getStr(activity, "preSysInterRequestDate");
        if (date==null || date.equals("") || !date.equals(currentDate)) {
            //如果没有记录过今天日期，说明是第一次请求，记录一下
            EventLog.getInstance().onEvent(EventLog.GAMEMAIN_FIRST_REQUEST_INTER_CODE);
            SpUtils.put(activity, "preSysInterRequestDate", currentDate);
        }
    }
    /**
     * Returns true only when both package names are known and differ, meaning another app is in
     * front; if either name is empty it returns false, so loading goes ahead.
     */
    private boolean isShow(){
        String appPackageName = DeviceUtils.getAppPackageName(CmgameApplication.mContext);
        String currentPackageName = AppUtil.getCurrentPackageName(CmgameApplication.mContext);
        if(!TextUtils.isEmpty(appPackageName)&&!TextUtils.isEmpty(currentPackageName)&&!appPackageName.equals(currentPackageName)){
            return true;
        }
            return false;

    }
}

/*
 * Loads and shows HMS Ads rewarded video ads behind the VideoContainerImpl contract and reports
 * readiness, reward or no reward to a VideoADListener. loadVideoAD either reports an already
 * loaded ad as ready or calls load, which always releases the old RewardAd before requesting a new
 * one. show plays the ad if it is loaded and, through RewardAdStatusListener, tells the listener
 * whether a reward was earned. Each request, show and reward is recorded with timestamps, and the
 * first one of each calendar day also fires a once-per-day event kept in shared preferences.
 */
package com.callevex.video.huawei;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.callevex.manager.RecordAd;
import com.callevex.manager.huawei.InterLoader;
import com.callevex.manager.huawei.SplashActivity;
import com.callevex.sdk.Configure;
import com.callevex.video.common.VideoADListener;
import com.callevex.video.common.VideoContainerImpl;
import com.util.EventLog;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;
import com.xy.httpreq.HttpjsonUtils;
import com.xy.utils.SpUtils;
import com.xy.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

//华为激励视频

public class HuaweiVideoContainer extends VideoContainerImpl {
    private RewardAd rewardAd;
    private Activity activity;
    private VideoADListener videoADListener;
    /**
     * Set only by onRewarded and cleared at the start of each show, so onRewardAdClosed can tell a
     * finished view from an early exit.
     */
    private boolean isreward = false;

    /**
     * Epoch milliseconds of the last request and show; the show record sends showTime -
     * requestTime as load-to-show delay, the reward record sends time since show.
     */
    long requestTime = 0;
    long showTime = 0;



    @Override
    public void show() {
        // Plain show passes type 0, which never triggers the interstitial load after close.
        show(0);
    }

    @Override
    public void show(final int type) {
        isreward = false;
        // Cleared before showing so the next loadVideoAD finds isload false and requests a fresh
        // ad instead of reporting the used one as ready.
        isload = false;
        // Before any loadVideoAD has created rewardAd, or when not loaded, nothing is shown and no
        // listener is called.
        if (rewardAd != null && rewardAd.isLoaded()) {
            showTime = System.currentTimeMillis();
            AdReqUtils.getInstance().setRecord(AdType.reward, AdType.show, AdType.unknown, null, awardid, showTime - requestTime, showTime,
                    (rewardAd.getBiddingInfo()!=null?(""+rewardAd.getBiddingInfo().getPrice()):"0"), "CNY");
            RecordAd.record(activity, RecordAd.Type.Award, RecordAd.Action.show);

            // Today's date as yyyy-MM-dd; if the stored show date differs or is missing, the daily
            // first-show event fires and today is stored, so a second show the same day logs
            // nothing.
            String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String showDate = SpUtils.getStr(activity, "preRewardShowDate");
            if (showDate == null || showDate.equals("") || !showDate.equals(currentDate)) {
                EventLog.getInstance().onEvent(EventLog.GAMEMAIN_FIRST_SHOW_REWARD_CODE);
                SpUtils.put(activity, "preRewardShowDate", currentDate);
            }

            rewardAd.show(activity, new RewardAdStatusListener() {
                @Override
                public void onRewardAdOpened() {
                    // 激励广告打开回调
                    if (SplashActivity.gravityEngineSDKInstance != null)
                        SplashActivity.gravityEngineSDKInstance.trackAdClickEvent("self", awardid, "ad_source_id", "reward", "other", 0);
                }

                @Override
                public void onRewardAdFailedToShow(int errorCode) {
                    // 激励广告展示失败回调
                    if (videoADListener != null) {
                        videoADListener.onNoReward();
                    }
                }

                @Override
                public void onRewardAdClosed() {
                    // 激励广告关闭回调
                    if (!isreward) {
                        if (videoADListener != null) {
                            videoADListener.onNoReward();
                        }
                    }
                    // Only for type 1 and when the remote flag isAddInterst is true, an
                    // interstitial is loaded right after the reward ad closes, using the
                    // huaweispoid id or, when that is empty, the spoid id.
                    if (type == 1 && HttpjsonUtils.getInstance().getBoolean("isAddInterst")) {
                        String spoid = Configure.getIdModel("huawei").getHuaweispoid();
                        if (Utils.isEmpty(spoid)) {
                            spoid = Configure.getIdModel("huawei").getSpoid();
                        }
                        InterLoader.getInstance(activity).load(spoid);
                    }
                }


                @Override
                public void onRewarded(Reward reward) {
                    // Flag is set before the listener is told, so the close callback that follows
                    // does not also report no reward.
                    isreward = true;
                    if (videoADListener != null) {
                        videoADListener.onReward();
                    }
                    // 发送激励广告奖励
                    RecordAd.record(activity, RecordAd.Type.Award, RecordAd.Action.click);
                    AdReqUtils.getInstance().setRecord(AdType.reward, AdType.onclick, AdType.unknown, null, awardid);

                    String clickDate = SpUtils.getStr(activity, "preRewardClickDate");
                    // Compares with currentDate captured when show ran, so a reward arriving after
                    // midnight still counts for the show's day.
                    if (clickDate == null || clickDate.equals("") || !clickDate.equals(currentDate)) {
                        EventLog.getInstance().onEvent(EventLog.GAMEMAIN_FIRST_CLICK_REWARD_CODE);
                        SpUtils.put(activity, "preRewardClickDate", currentDate);
                    }

                    long callbackTime = System.currentTimeMillis();
                    AdReqUtils.getInstance().setRecord(AdType.reward, AdType.playEnd, AdType.unknown, null, awardid, callbackTime - showTime, callbackTime);
                }
            });
            if (SplashActivity.gravityEngineSDKInstance != null)
                SplashActivity.gravityEngineSDKInstance.trackAdShowEvent("self", awardid, "ad_source_id", "reward", "other", 1.0f);
        }
    }

    /**
     * Any exception from the SDK is swallowed; rewardAd is cleared only when destroy returns
     * normally.
     */
    @Override
    public void destroy() {
        try {
            if (rewardAd != null) {
                rewardAd.destroy();
                rewardAd = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Read when the container is constructed; an empty value makes every load report no reward
     * without a request.
     */
    private String awardid = Configure.getIdModel("huawei").getAwardid();

    @Override
    public void loadVideoAD(Activity activity, VideoADListener videoADListener) {
        // Base class gets the activity and listener first; this class then keeps its own
        // references for the callbacks.
        super.loadVideoAD(activity, videoADListener);
        this.activity = activity;
        this.videoADListener = videoADListener;
        if (rewardAd == null) {
            load();
            return;
        }
        // Reuse needs both the local flag from onRewardedLoaded and the SDK's own isLoaded; if
        // either is false a new request is made.
        if (isload && rewardAd.isLoaded()) {
            if (videoADListener != null) {
                videoADListener.onReady();
            }
        } else {
            load();
        }
    }

    boolean isload = false;
    /**
     * Shared by every load; the callbacks use the current videoADListener field, so a listener
     * passed to a later loadVideoAD receives results of an earlier pending request.
     */
    private RewardAdLoadListener listener = new RewardAdLoadListener() {
        @Override
        public void onRewardedLoaded() {
            isload = true;
            if (videoADListener != null) {
                videoADListener.onReady();
            }
            RecordAd.record(activity, RecordAd.Type.Award, RecordAd.Action.ready);
        }

        @Override
        public void onRewardAdFailedToLoad(int errorCode) {
            Log.e("==================", errorCode + "==video");
            isload = false;
            if (videoADListener != null) {
                videoADListener.onNoReward();
            }
            RecordAd.record(activity, RecordAd.Type.Award, RecordAd.Action.fail);
        }
    };

    private void load() {
        // Releases any previous ad first, so each request runs on a newly built RewardAd.
        destroy();
        // With no reward id no request is made and the listener hears there is no reward.
        if (TextUtils.isEmpty(awardid)) {
            if (videoADListener != null) {
                videoADListener.onNoReward();
            }
            return;
        }
        if (rewardAd == null) {
            rewardAd = new RewardAd(activity, awardid);
        }
        rewardAd.loadAd(new AdParam.Builder().build(), listener);
        RecordAd.record(activity, RecordAd.Type.Award, RecordAd.Action.req);
        // Stored after loadAd is issued and used as the base of the show delay.
        requestTime = System.currentTimeMillis();
        AdReqUtils.getInstance().setRecord(AdType.reward, AdType.request, AdType.unknown, null, awardid, 0, requestTime);

        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Same daily check as for shows, under its own preference key, for the first request of
        // the day.
        String requestDate = SpUtils.getStr(activity, "preRewardRequestDate");
        if (requestDate == null || requestDate.equals("") || !requestDate.equals(currentDate)) {
            EventLog.getInstance().onEvent(EventLog.GAMEMAIN_FIRST_REQUEST_REWARD_CODE);
            SpUtils.put(activity, "preRewardRequestDate", currentDate);
        }
        if (SplashActivity.gravityEngineSDKInstance != null)
            SplashActivity.gravityEngineSDKInstance.trackAdLoadEvent("self", awardid, "ad_source_id", "reward", "other");

    }
}

/*
 * Shows a Huawei banner ad in a caller-supplied container and keeps it refreshed. load() arms a
 * refresh timer, clears the previous BannerView, builds a new one, registers a listener, requests
 * the ad and adds the view to the container. The listener reports each stage to RecordAd,
 * AdReqUtils and, when present, the splash tracking engine. On failure the banner is either
 * replaced by a cross-promotion banner or re-requested through SdkManager for up to three
 * consecutive failures. The shared Handler and its runnable tear the banner down and ask
 * SdkManager for a new one when the timer fires.
 */
package com.callevex.manager.huawei;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.banner.BannerView;
import com.ly.common.utils.LogUtils;
import com.callevex.cross.BannerCrossView;
import com.callevex.manager.RecordAd;
import com.callevex.manager.SdkManager;
import com.callevex.protocol.UiHelper;
import com.callevex.sdk.Configure;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;
import com.xy.utils.Utils;

public class BannerLoader {
    private static  BannerLoader bannerLoader;
    /**
     * isclick lets only the first click on a loaded banner be reported; it is cleared after each
     * request and on each successful load.
     */
    private boolean  isload=false,isclick=false;
    /**
     * Counts consecutive load failures; a successful load resets it to 0.
     */
    private  int errornum=0;
    private    BannerView  bannerView;
    private Activity activity;
    private ViewGroup  mViewGroup;
    public BannerLoader(Activity activity) {
        this.activity=activity;
    }
    /**
     * The Activity passed in is kept; a call with another Activity gets a new instance.
     */
    public static synchronized BannerLoader getInstance(Activity activity) {
        if (bannerLoader == null || bannerLoader.activity != activity) {
            bannerLoader = new BannerLoader(activity);
        }
        return bannerLoader;
    }

    public void load(final ViewGroup viewGroup, final String bannerid){
        isload=false;
        mViewGroup=viewGroup;
        // A configured refTime below 1 falls back to 15, so with refTime 0 the refresh fires after
        // 15 × 1000 = 15000 ms.
        int refTime= Configure.getInt(activity,"refTime")<1?15: Configure.getInt(activity,"refTime");
        handler.removeCallbacksAndMessages(null);;
        // The timer is armed before the empty-id and fast-click checks, so a refresh is still
        // scheduled when either of them returns early.
        handler.postDelayed(runnable,refTime*1000);
        if(bannerid==null||"".equals(bannerid)) return;
        if (Utils.isFastClick()) return;
        // Destroys the previous BannerView and empties the container before a new view is built
        // and added; closing cancels the refresh timer, so it is armed again.
        closeBanner(viewGroup);
        handler.postDelayed(runnable,refTime*1000);
        LogUtils.log("huawei-banner");
        bannerView= new BannerView(activity);
         bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Clears the failure streak so a later failure starts counting from 1 again.
                errornum=0;
                RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.ready);
                isload=true;
                isclick=false;
            }

            @Override
            public void onAdFailed(int errorCode) {
                    Log.e("=====系统banner错误","onAdFailed"+errorCode+"==="+bannerid);
                errornum++;
                RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.fail);
                isload=true;
                // The cross-promotion fallback needs the "bannercross" switch and both cross
                // flags; otherwise the banner is re-requested.
                if(Configure.isOpen(activity,"bannercross")&&Configure.isCross()&& Configure.isCrossBanner()){
                    closeBanner(viewGroup);
                    BannerCrossView.getInstance(activity).showBannerCross();
                } else {
                    closeBanner(viewGroup);
                    // Retries only while the streak is below 3: failures 1 and 2 each request a
                    // new banner, and the third does not.
                    if(errornum<3){ SdkManager.getInstance().showBanner();}
                }
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {
                // Repeated clicks on the same loaded banner return here, so click statistics count
                // at most one click per ad.
                if(isclick){
                    return;
                }
                AdReqUtils.getInstance().setRecord(AdType.banner,AdType.onclick,AdType.unknown,null,bannerid);
                RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.click);
                if(SplashActivity.gravityEngineSDKInstance!=null) {
                    SplashActivity.gravityEngineSDKInstance.trackAdClickEvent("self", bannerid, "ad_source_id", "banner", "other", 0);
                }

                isclick=true;
            }

            @Override
            public void onAdLeave() {

            }

            @Override
            public void onAdClosed() {
                RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.close);
            }

            @Override
            public void onAdImpression() {
                // The impression is reported with the bidding price when bidding info exists and
                // with "0" otherwise, always in CNY.
                AdReqUtils.getInstance().setRecord(AdType.banner,AdType.show,AdType.unknown,null,bannerid, bannerView.getBiddingInfo()!=null?bannerView.getBiddingInfo().getPrice()+"":"0","CNY");
                RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.show);
                if(SplashActivity.gravityEngineSDKInstance!=null) {
                    SplashActivity.gravityEngineSDKInstance.trackAdShowEvent("self", bannerid, "ad_source_id", "banner", "other", 0);
                }
            }

        });
        bannerView.setAdId(bannerid);
        bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_360_57);
        bannerView.setBannerRefresh(30);
        AdParam adParam = new AdParam.Builder().build();
        bannerView.loadAd(adParam);
        // Reset after the request so a click on the new banner is reported even if it arrives
        // before onAdLoaded.
        isclick=false;
        AdReqUtils.getInstance().setRecord(AdType.banner,AdType.request,AdType.unknown,null,bannerid);
        RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.req);
        if(SplashActivity.gravityEngineSDKInstance!=null) {
            SplashActivity.gravityEngineSDKInstance.trackAdLoadEvent("self", bannerid, "ad_source_id", "banner", "other");
        }
        // In landscape the banner is fixed at 360 dp wide and centred at the bottom; the cast
        // fails before the view is added for containers that are not a RelativeLayout, and the
        // fallback adds it full width instead.
        if(UiHelper.isLandscape(activity)) {
            try {
                RelativeLayout relativeLayout= (RelativeLayout) viewGroup;
                viewGroup.addView(bannerView, new ViewGroup.
                        LayoutParams(Utils.dip2px(activity, 360), ViewGroup.LayoutParams.WRAP_CONTENT));
                relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
            } catch (Exception e) {
                viewGroup.addView(bannerView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }else{
            viewGroup.addView(bannerView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
/**
 * new Handler() binds to the Looper of the thread that creates this instance, so the refresh
 * runnable runs on that thread.
 */
Handler handler=new Handler();
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            // Clears whichever container load() last received before asking SdkManager for the
            // next banner.
            closeBanner(mViewGroup);
            SdkManager.getInstance().showBanner();
        }
    };
    public void closeBanner(ViewGroup viewGroup){
        if(handler!=null){
            // Passing null removes every pending post on this handler, including the refresh
            // runnable.
            handler.removeCallbacksAndMessages(null);
        }
        if(bannerView!=null){
            bannerView.destroy();;
            bannerView.removeAllViews();
            // Nulling the field makes a second close call skip the destroy step.
            bannerView=null;
        }
        if(viewGroup!=null){
            viewGroup.removeAllViews();
        }
    }
}

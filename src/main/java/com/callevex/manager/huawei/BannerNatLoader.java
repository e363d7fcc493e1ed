/*
 * Shows a Huawei native ad as a banner inside a caller-supplied RelativeLayout container and
 * refreshes it on a timer. setInterstShow() stores the activity and container, clears them and
 * calls setBannerNative(). That method picks an ad id, arms the refresh runnable and starts a
 * NativeAdLoader request. A loaded ad replaces and destroys the previously kept one and is
 * rendered by initView(). A failed request re-renders the kept ad or falls back to cross-promotion
 * or a retry through SdkManager. initView() inflates the banner layout, binds the ad's assets,
 * sizes the view and reports the show. getHeight() supplies extra height that is limited to a
 * configured number of uses per day.
 */
package com.callevex.manager.huawei;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.main.CmgameApplication;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.AdSize;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.hms.ads.VideoOperator;
import com.huawei.hms.ads.nativead.MediaView;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdConfiguration;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.huawei.hms.ads.nativead.NativeView;
import com.callevex.cross.BannerCrossView;
import com.callevex.manager.RecordAd;
import com.callevex.manager.SdkManager;
import com.callevex.sdk.Configure;
import com.callevex.util.Utils;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;
import com.xy.utils.SpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**华为广告 原生模板广告
 * 展现原生模板广告流程：
 * 1.创建广告加载器NativeAdLoader；
 * 2.通过广告加载器，获取广告实例；
 * 3.通过NativeView进行广告展现、注册事件回调监听。
 */

public class BannerNatLoader {
    private static BannerNatLoader bannerNatLoader;
    private Activity activity;
    private List<String> mlist=new ArrayList<>();
    private String nativeid="";
    /**
     * The most recent ad that loaded. It is re-rendered when a later request fails or delivers
     * null, and destroyed only when a newer ad replaces it.
     */
    private NativeAd oldnativeAd=null;
    private View mView;
    private ViewGroup mviewGroup;
    private int num;
    /**
     * The singleton has no activity until setInterstShow() stores one, so setBannerNative() and
     * initView() depend on that call coming first.
     */
    public static  synchronized  BannerNatLoader getInstance(){
        if(bannerNatLoader==null){
            bannerNatLoader=new BannerNatLoader();
        }
        return bannerNatLoader;
    }
    /**
     * Bound to the creating thread's Looper; when the runnable fires it clears the stored
     * container and requests a new banner from SdkManager.
     */
    Handler handler=new Handler();
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            destroy(mviewGroup);
            SdkManager.getInstance().showBanner();
        }
    };
    private int errornum=0;
    public void setInterstShow(Activity activity, ViewGroup viewGroup, List<String> banerlist){
        this.activity=activity;
        mlist=banerlist;
        mviewGroup=viewGroup;
        // Cancels any pending refresh and empties the container before a new request replaces its
        // content.
        destroy(mviewGroup);
        setBannerNative();
    }
    private void setBannerNative() {
        // The native-banner id is preferred, and the plain native id is used when it is empty;
        // with both empty no timer is armed and nothing is requested.
        nativeid= Configure.getIdModel("huawei").getNativeBannerid();
        if(TextUtils.isEmpty(nativeid)){
            nativeid= Configure.getIdModel("huawei").getNativeid();
        }
        if(TextUtils.isEmpty(nativeid)) {
            return;
        }
        // refTime values below 1 fall back to 35 seconds here; for example, a value of 0 gives a
        // delay of 35000 ms.
        int refTime= Configure.getInt(activity,"refTime")<1?35: Configure.getInt(activity,"refTime");
        handler.removeCallbacksAndMessages(null);;
        handler.postDelayed(runnable,refTime*1000);
        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(activity,nativeid);
        builder.setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                //使用nativeAd渲染原生广告
                errornum=0;
                RecordAd.record(activity, RecordAd.Type.NativeBanner, RecordAd.Action.ready);
                // A non-null ad replaces and destroys the kept one before rendering; a null
                // delivery re-renders the kept ad, if there is one.
                if(nativeAd!=null){
                    if(oldnativeAd!=null){
                        oldnativeAd.destroy();
                        oldnativeAd=null;
                    }
                    oldnativeAd=nativeAd;
                    initView(nativeAd);
                    return;
                }
                if(oldnativeAd!=null){
                    initView(oldnativeAd);
                }
            }
        })
        .setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailed(int errorCode) {
                Log.e("=====原生banner错误","onAdFailed"+errorCode+"==="+nativeid);
                // When an earlier ad is kept, a failure just shows it again, and errornum, the
                // fail record and the fallback are all skipped.
                if(oldnativeAd!=null){
                    initView(oldnativeAd);
                }else{
                    errornum++;
                    destroy(mviewGroup);
                    RecordAd.record(activity, RecordAd.Type.NativeBanner, RecordAd.Action.fail);
                    if(Configure.isOpen(activity,"bannercross")&&Configure.isCross()&& Configure.isCrossBanner()){
                        BannerCrossView.getInstance(activity).showBannerCross();
                    }else{
                        // As in the system banner, only failure counts 1 and 2 trigger a new
                        // request; errornum is reset to 0 only by a successful load.
                        if(errornum<3){ SdkManager.getInstance().showBanner();}
                    }
                }
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {
                if(mviewGroup!=null){
                    // A click empties the container, so the ad disappears until the next refresh
                    // or request fills it again.
                    mviewGroup.removeAllViews();
                }
                RecordAd.record(activity, RecordAd.Type.NativeBanner, RecordAd.Action.click);
                AdReqUtils.getInstance().setRecord(AdType.nativebanner,AdType.onclick,AdType.unknown,null,nativeid);
                if(SplashActivity.gravityEngineSDKInstance!=null) {
                    SplashActivity.gravityEngineSDKInstance.trackAdClickEvent("self",nativeid , "ad_source_id", "native", "other", 0);
                }
            }

            @Override
            public void onAdClosed() {
                RecordAd.record(activity, RecordAd.Type.NativeBanner, RecordAd.Action.close);
            }
        });
        // 视频静音播放，请求多图素材
        VideoConfiguration videoConfiguration = new VideoConfiguration.Builder().setStartMuted(true).build();
        NativeAdConfiguration adConfiguration = new NativeAdConfiguration.Builder().setVideoConfiguration(videoConfiguration)
                .setAdSize(new AdSize(75, 50)).setRequestMultiImages(true).build();
        List<Integer> creativeTypes = new ArrayList<>();
        // These creative type codes go into the request as the detailed creative type list;
        // nothing else in this code reads them.
        creativeTypes.add(901);
        creativeTypes.add(909);
        creativeTypes.add(905);
        creativeTypes.add(904);
        AdParam.Builder paramBuilder = new AdParam.Builder();
        paramBuilder.setDetailedCreativeTypeList(creativeTypes);
        builder.setNativeAdOptions(adConfiguration).build().loadAd(paramBuilder.build());

        RecordAd.record(activity, RecordAd.Type.NativeBanner, RecordAd.Action.req);

        AdReqUtils.getInstance().setRecord(AdType.nativebanner,AdType.request,AdType.unknown,null,nativeid);
        if(SplashActivity.gravityEngineSDKInstance!=null) {
            SplashActivity.gravityEngineSDKInstance.trackAdLoadEvent("self", nativeid, "ad_source_id", "native", "other");
        }
    }
    /**
     * Counts shows starting at 1, and it is compared against the "bnrate" setting to decide which
     * shows get extra height.
     */
    int showcount=1;
        private void initView(NativeAd nativeAd) {
            if(mviewGroup!=null) {
            mviewGroup.removeAllViews();
            // The close button hides the container with GONE, so each render makes it visible
            // again.
            mviewGroup.setVisibility(View.VISIBLE);
        }
        if(nativeAd==null)
            return;
        mView = activity.getLayoutInflater().inflate(Utils.getLayoutId(
                activity, "native_banner"), null);
        NativeView nativeView= mView.findViewById(Utils.getfindId(activity, "native_banner_lay"));
        RelativeLayout relAdContent = mView.findViewById(Utils.getfindId(activity, "rel_ad_content"));
        MediaView mediaView=mView.findViewById(Utils.getfindId(activity, "native_banner_media"));
         ImageView imgView=mView.findViewById(Utils.getfindId(activity, "native_banner_img"));
        nativeView.setMediaView(mediaView);
        nativeView.setTitleView(mView.findViewById(Utils.getfindId(activity, "native_banner_title")));
        nativeView.setAdSourceView(mView.findViewById(Utils.getfindId(activity, "native_banner_details")));
        TextView btnComeon=mView.findViewById(Utils.getfindId(activity, "native_banner_comeon"));
        nativeView.setCallToActionView(btnComeon);
        ImageView btnClose=mView.findViewById(Utils.getfindId(activity, "native_banner_close"));
            Animation animDown = new ScaleAnimation(1,1.1f,1,1.1f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            animDown.setDuration(1500);
            animDown.setRepeatMode(Animation.REVERSE);
            animDown.setRepeatCount(Animation.INFINITE);
            btnComeon.startAnimation(animDown);
        // 判断创意素材类型
        if(nativeAd.getCreativeType()==8||nativeAd.getCreativeType()==108) {
            mediaView.setVisibility(View.INVISIBLE);;
            imgView.setVisibility(View.VISIBLE);;
            // An image is set only when at least three images exist, and it is the first non-null
            // drawable among the first three; with fewer images the image view stays empty.
            if(nativeAd .getImages()!=null&&nativeAd .getImages().size()>=3) {
                if((nativeAd.getImages().get(0).getDrawable())!=null){
                    imgView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
                }else if((nativeAd.getImages().get(1).getDrawable())!=null){
                    imgView.setImageDrawable(nativeAd.getImages().get(1).getDrawable());
                }else if((nativeAd.getImages().get(2).getDrawable())!=null){
                    imgView.setImageDrawable(nativeAd.getImages().get(2).getDrawable());
                }
            }
        }else{
            mediaView.setVisibility(View.VISIBLE);;
            imgView.setVisibility(View.GONE);;
        }
        ((TextView) nativeView.getTitleView()).setText(nativeAd.getTitle());
        nativeView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        if(nativeAd.getAdSource()!=null){
            ((TextView)nativeView.getAdSourceView()).setText(nativeAd.getAdSource());
        }
        // The ad source and call-to-action views stay INVISIBLE rather than GONE when their text
        // is null, so the layout keeps their space.
        nativeView.getAdSourceView().setVisibility(nativeAd.getAdSource()!=null?
                View.VISIBLE:View.INVISIBLE);
        if(nativeAd.getCallToAction()!=null){
            ((TextView)nativeView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        nativeView.getCallToActionView().setVisibility(nativeAd.getCallToAction()!=null?
                View.VISIBLE:View.INVISIBLE);
        // 获得VideoOperator对象
        VideoOperator videoOperator = nativeAd.getVideoOperator();
        // The listener callbacks are empty, so registering it has no effect on playback here.
        if (videoOperator.hasVideo()) {
            videoOperator.setVideoLifecycleListener(new VideoOperator.VideoLifecycleListener() {
                @Override
                public void onVideoStart() {

                }

                @Override
                public void onVideoPlay() {

                }

                @Override
                public void onVideoEnd() {

                }});
        }
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing records the event and hides the container; it does not cancel the
                    // refresh timer or destroy the kept ad.
                    RecordAd.record(activity, RecordAd.Type.NativeBanner, RecordAd.Action.close);
                    if (mviewGroup != null) {
                        mviewGroup.setVisibility(View.GONE);
                    }
                }
            });
        nativeView.setNativeAd(nativeAd);
        // The base height comes from the "bannerh" setting, with 72 when it is below 1, passed
        // through dpAdapt with 360.
        int h = com.xy.utils.Utils.dpAdapt(activity,Configure.getInt(activity,"bannerh")<1?72:Configure.getInt(activity,"bannerh"), 360);
        int totalH = h;
        // With "bnrate" at 3, shows 3, 6, 9 and so on add getHeight() to the outer height; a
        // "bnrate" of 0 never adds any.
        if (Configure.isSuperh("bnrate")!=0&&showcount % Configure.isSuperh("bnrate")== 0) {
            totalH = getHeight() + h;//新增高度。
        }
        RelativeLayout.LayoutParams lp = null;
        // In landscape the banner is 350 dp wide, and in portrait it spans the container; it is
        // centred horizontally in both.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp= new RelativeLayout.LayoutParams(com.xy.utils.Utils.dip2px(activity, 350), totalH);
        } else {
            lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, totalH);
        }
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mviewGroup.addView(mView, lp);
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) relAdContent.getLayoutParams();
            // The inner content keeps the base height h, so any extra height added to the outer
            // view stays outside the ad content.
            lp2.height = h;
            relAdContent.setLayoutParams(lp2);
            RecordAd.record(activity, RecordAd.Type.NativeBanner, RecordAd.Action.show);
            // The show is reported with the bidding price when present and with "0" otherwise,
            // always in CNY.
            AdReqUtils.getInstance().setRecord(AdType.nativebanner,AdType.show,AdType.unknown,null,nativeid,nativeAd
                    .getBiddingInfo()!=null?nativeAd
                    .getBiddingInfo().getPrice()+"":"0","CNY");
            if(SplashActivity.gravityEngineSDKInstance!=null) {
                SplashActivity.gravityEngineSDKInstance.trackAdShowEvent("self", nativeid, "ad_source_id", "native", "other", 0);
            }
            // Incremented after each completed render, so the next call to initView() checks the
            // following show number against "bnrate".
            showcount++;
    }
    public void  destroy(ViewGroup  viewGroup){
        // Only the refresh runnable is removed, and the kept ad is not destroyed, so a later
        // failure can still re-render it.
        if (handler!=null)
            handler.removeCallbacks(runnable);
        if(viewGroup!=null){
            viewGroup.removeAllViews();
        }
    }
    private int getHeight(){
        // The date is compared as a yyyy-MM-dd string, so the daily count resets the first time
        // this runs on a new calendar day.
        String datestr= new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String str= SpUtils.getStr(CmgameApplication.mContext,"bnDate");
         int h=0;
        if(!TextUtils.isEmpty(str)){
            if(str.equals(datestr)){
                int count= SpUtils.getInt(CmgameApplication.mContext,"bnbanner");
                // Same day: extra height is granted while the stored count is below "bnCount", and
                // the count is raised by one. With "bnCount" 2, the first two calls of a day
                // return the height and the third returns 0.
                if(count<Configure.isSuperh("bnCount")){
                    h= Configure.isSuperh("bannerh");
                    if(count<=0) {
                        SpUtils.put(CmgameApplication.mContext, "bnbanner", 1);
                    }else{
                        SpUtils.put(CmgameApplication.mContext,"bnbanner",( SpUtils.getInt(CmgameApplication.mContext,"bnbanner"))+1);
                    }
                }
            }else{
                // New day: the stored date is replaced, and when "bnCount" is positive this call
                // returns the height and counts as the first use.
                SpUtils.put(CmgameApplication.mContext, "bnDate", datestr);
                if( Configure.isSuperh("bnCount")>0) {
                    h =  Configure.isSuperh("bannerh");
                    SpUtils.put(CmgameApplication.mContext, "bnbanner", 1);
                }
            }
        }else{
            // With no stored date the first call behaves like the first call of a new day.
            SpUtils.put(CmgameApplication.mContext, "bnDate", datestr);
            if( Configure.isSuperh("bnCount")>0) {
                h =  Configure.isSuperh("bannerh");
                SpUtils.put(CmgameApplication.mContext, "bnbanner", 1);
            }
        }
        return h;
    }
}

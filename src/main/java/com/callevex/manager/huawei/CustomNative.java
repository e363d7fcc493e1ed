/*
 * Loads one HMS native ad at a time from a shuffled list of configured slot ids, fills an inflated
 * "native_custom" layout with it, and lays that layout over the activity's content at a position
 * and size scaled from a caller-supplied JSON string. setInterstShow stores the activity and JSON,
 * refills the id list and calls load. load picks the next id in turn and starts the request, and
 * its listener hands an ad to initView, which builds the view and passes it to addview. The last
 * loaded ad stays in oldnativeAd, so a failed or empty load can show it again. mView is the single
 * overlay on screen, and destroy removes it.
 */
package com.callevex.manager.huawei;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.hms.ads.VideoOperator;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdConfiguration;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.huawei.hms.ads.nativead.NativeView;
import com.callevex.manager.RecordAd;
import com.callevex.manager.SdkManager;
import com.callevex.sdk.Configure;
import com.callevex.util.Utils;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class CustomNative {
    private Activity activity;
    private View mView;
    private ImageView close;
    private String jsonstr;
    /**
     * One shared instance; getInstance is synchronized so two threads calling it at the same time
     * still get the same object.
     */
    private static CustomNative customNative;

    public static synchronized CustomNative getInstance() {
        if (customNative == null) {
            customNative = new CustomNative();
        }
        return customNative;
    }
    /**
     * Holds this session's slot ids in random order; nativeid is the id used by the latest request
     * and is also the one reported in later click and show records.
     */
    private List<String> mlist=new ArrayList<>();
    private String nativeid="";
    public void setInterstShow(Activity activity, String json) {
        this.activity = activity;
        this.jsonstr = json;
        mlist.clear();
        // The list is rebuilt and reshuffled on every call, so the order of ids changes each time
        // an ad is requested through setInterstShow.
        mlist.addAll(Configure.getIdModel("huawei").getNativeidList());
        Collections.shuffle(mlist);
        load();
    }

    /**
     * num is never reset, so the rotation carries on across calls: with 3 ids and num at 4, the
     * next pick is index 4 % 3 = 1 of the freshly shuffled list.
     */
    private int num=0;
    private void load() {
        // Removes the current overlay before the new request, so the old ad does not stay on
        // screen while the new one loads.
        destroy();
        if (mlist.size()>0){
            nativeid=mlist.get(num%mlist.size());
            num++;
        }else {
            nativeid=Configure.getIdModel("huawei").getNativeid();
        }
        if (TextUtils.isEmpty(nativeid)) {
            return;
        }

        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(activity, nativeid);
        builder.setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                RecordAd.record(activity, RecordAd.Type.NativeCustom, RecordAd.Action.ready);
                if (nativeAd != null) {
                    // The previous ad object is destroyed only when a replacement arrives, so
                    // oldnativeAd always holds the newest usable ad.
                    if (oldnativeAd != null) {
                        oldnativeAd.destroy();
                        oldnativeAd = null;
                    }
                    oldnativeAd = nativeAd;
                    initView(nativeAd);
                } else {
                    if (oldnativeAd != null) {
                        initView(oldnativeAd);
                    }
                }
            }
        })
                .setAdListener(new AdListener() {
                    @Override
                    public void onAdFailed(int errorCode) {
                        //加载失败回调
                        Log.e("=====原生自定义错误", "onAdFailed" + errorCode+"=="+nativeid);
                        // On failure the cached ad is shown again, so a failure is recorded only
                        // when no earlier ad exists.
                        if (oldnativeAd != null) {
                            initView(oldnativeAd);
                        } else {
                            RecordAd.record(activity, RecordAd.Type.NativeCustom, RecordAd.Action.fail);
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        //加载成功回调
                    }

                    @Override
                    public void onAdOpened() {
                        //广告打开回调
                    }

                    @Override
                    public void onAdClicked() {
                        //广告点击回调
                        destroy();
                        RecordAd.record(activity, RecordAd.Type.NativeCustom, RecordAd.Action.click);
                        AdReqUtils.getInstance().setRecord(AdType.nativecustom, AdType.onclick,AdType.unknown,null,nativeid);
                    }

                    @Override
                    public void onAdClosed() {
                        //广告关闭回调
                        RecordAd.record(activity, RecordAd.Type.NativeCustom, RecordAd.Action.close);
                    }
                });
        //配置视频广告
        VideoConfiguration videoConfiguration = new VideoConfiguration.Builder()
                .setStartMuted(true)
                .build();
        // Ad choices go in the bottom-right corner, videos start muted, and more than one image
        // may be returned.
        NativeAdConfiguration adConfiguration = new NativeAdConfiguration.Builder()
                .setChoicesPosition(NativeAdConfiguration.ChoicesPosition.BOTTOM_RIGHT)
                .setVideoConfiguration(videoConfiguration)
                .setRequestMultiImages(true)
                .build();
        NativeAdLoader nativeAdLoader = builder.setNativeAdOptions(adConfiguration).build();
        //加载一条网络原生广告。
        AdParam adParam = new AdParam.Builder().build();
        nativeAdLoader.loadAd(adParam);
        // The request is recorded right after loadAd; the outcome arrives later through the
        // listeners above.
        RecordAd.record(activity, RecordAd.Type.NativeCustom, RecordAd.Action.req);
        AdReqUtils.getInstance().setRecord(AdType.nativecustom, AdType.request,AdType.unknown,null,nativeid);
    }
    private NativeAd oldnativeAd=null;
    /**
     * Needs setInterstShow to have set activity first. The title, source and call-to-action views
     * are cast to TextView, so the layout must supply TextViews under those names.
     */
    private void initView(NativeAd nativeAd) {
        if (nativeAd==null){
            return;
        }
        // A new layout is inflated for every display; the one still on screen is removed first, so
        // destroy() always reaches the view shown.
        destroy();
        mView=     activity.getLayoutInflater().inflate(Utils.getLayoutId(activity,"native_custom"), null);
        NativeView nativeView = mView.findViewById(Utils.getfindId(activity,"native_custom_lay"));
        nativeView.setMediaView(mView.findViewById(Utils.getfindId(activity,"native_custom_media")));
        nativeView.setTitleView(mView.findViewById(Utils.getfindId(activity,"native_custom_title")));
        nativeView.setAdSourceView(mView.findViewById(Utils.getfindId(activity,"native_custom_details")));
        nativeView.setCallToActionView(mView.findViewById(Utils.getfindId(activity,"native_custom_comeon")));
        close=mView.findViewById(Utils.getfindId(activity,"native_custom_close"));

        ((TextView) nativeView.getTitleView()).setText(nativeAd.getTitle());
        nativeView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        if (nativeAd.getAdSource() != null) {
            ((TextView) nativeView.getAdSourceView()).setText(nativeAd.getAdSource());
        }
        // INVISIBLE rather than GONE keeps the slot's space, so the layout does not shift when the
        // ad has no source or call to action.
        nativeView.getAdSourceView().setVisibility(nativeAd.getAdSource() == null ? View.INVISIBLE : View.VISIBLE);
        if (nativeAd.getCallToAction() != null) {
            ((TextView) nativeView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        nativeView.getCallToActionView().setVisibility(nativeAd.getCallToAction() == null ? View.INVISIBLE : View.VISIBLE);
        VideoOperator videoOperator = nativeAd.getVideoOperator();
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
                }
            });
        }
        // Closing records the event and removes the overlay, but leaves the cached ad in place.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecordAd.record(activity, RecordAd.Type.NativeCustom, RecordAd.Action.close);
                destroy();
            }
        });
        // The ad is bound only after every asset view has been registered and filled.
        nativeView.setNativeAd(nativeAd);

        addview(mView);
        RecordAd.record(activity, RecordAd.Type.NativeCustom, RecordAd.Action.show);
        AdReqUtils.getInstance().setRecord(AdType.nativecustom, AdType.show,AdType.unknown,null,nativeid);
    }

    /**
     * The JSON gives the design window size (winSize), the ad size (nowSize) and a point (nowPos)
     * measured from the window centre with y pointing up. That point becomes the view's top-left
     * corner on screen. Example: winSize 720x1280 on a 1080x1920 screen gives yd = 1.5; nowPos
     * (-100, 200) gives x_real 260 and y_real 440, so the margins are 390 and 660; nowSize 600x300
     * becomes 900x450.
     */
    private void addview(View adView) {
        int screenWidth;
        int screenHeight;
        screenWidth = activity.getWindow().getDecorView().getWidth();
        screenHeight = activity.getWindow().getDecorView().getHeight();

        // A null string, a missing key or a non-integer value lands in the empty catch, and then
        // the view is not added.
        try {
            JSONObject jsonObject = new JSONObject(jsonstr);

            JSONObject winSize = jsonObject.getJSONObject("winSize");
            int winWidth = winSize.getInt("width");
            int winHeight = winSize.getInt("height");

            JSONObject nowSize = jsonObject.getJSONObject("nowSize");
            int nowWidth = nowSize.getInt("width");
            int nowHeight = nowSize.getInt("height");

            JSONObject nowPos = jsonObject.getJSONObject("nowPos");
            int x_real = nowPos.getInt("x")+winWidth/2;
            int y_real = winHeight/2-nowPos.getInt("y");

            // Both axes use the height ratio, so a screen with a different aspect ratio from the
            // design window keeps the ad's proportions rather than stretching it.
            float yd=(float) screenHeight /winHeight;
            int real_width=(int) (nowWidth*yd);
            // Width is capped at the full screen width and height at half the screen height; e.g.
            // a scaled height of 1000 on a 1920 screen becomes 960.
            if (real_width>screenWidth){
                real_width=screenWidth;
            }
            int x_realW=(int) (x_real*yd);


            int real_height=(int) (nowHeight*yd);
            if (real_height>screenHeight/2){
                real_height=screenHeight/2;
            }
            int y_realH=(int) (y_real*yd);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(real_width, real_height);

            // A point left of or above the screen is clamped to the edge rather than given a
            // negative margin.
            if (x_realW<0){
                x_realW=0;
            }
            params.leftMargin=x_realW;
            if (y_realH<0){
                y_realH=0;
            }
            params.topMargin=y_realH;
            // adtype 0 always shows. Any other adtype hides the view while SdkManager.isshowspot
            // is set, and the view is still added so setVISIBLE can reveal it later.
            if (jsonObject.getInt("adtype")==0) {
                adView.setVisibility(View.VISIBLE);
            }else{
                if (!SdkManager.isshowspot){
                    adView.setVisibility(View.VISIBLE);
                }else{
                    adView.setVisibility(View.GONE);
                }
            }
            activity.addContentView(adView, params);
            // The flag is cleared after every add, so it hides at most one overlay.
            SdkManager.isshowspot=false;
        } catch (Exception e) {

        }

    }


    /**
     * Only detaches and forgets the overlay view; the cached NativeAd is not destroyed here. A
     * second call does nothing.
     */
    public void destroy() {
        if (mView != null) {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            mView = null;
        }
    }

    /**
     * Hides or shows the current overlay without removing it; both methods do nothing when no
     * overlay exists.
     */
    public void setGONE(){
        if (mView!=null){
            mView.setVisibility(View.GONE);
        }
    }


    public void setVISIBLE(){
        if (mView!=null){
            mView.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Shows a full-screen native splash ad from the HMS Ads SDK over the current activity, then hands
 * control back through onSplashListener.nextStep once the ad fails, is clicked, is closed, or its
 * countdown runs out. load builds and starts the request, the loaded callback passes the ad to
 * initView, and initView inflates the layout, binds the ad, adds the view and starts a five-second
 * countdown on handler. The single shared instance keeps the activity, listener, ad, view and
 * countdown in fields, so a new load replaces the previous call's activity and listener. Every
 * exit path calls onDestroy before nextStep so the overlay is gone and the timer stopped first.
 */
package com.callevex.manager.huawei;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.callevex.sdk.Configure;
import com.callevex.util.Utils;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;

public class SplashNative {
    private TextView close;
    private View mView;
    private NativeAd nativeAds;
    private Activity activity;
    /**
     * Read once when the singleton is constructed, so a later change in Configure is not picked up
     * by this instance.
     */
    private String nativeid = Configure.getIdModel("huawei").getNativeid();
    private onSplashListener onSplashListener;
    private static SplashNative splashNative;

    public static synchronized SplashNative getInstance() {
        if (splashNative == null) {
            splashNative = new SplashNative();
        }
        return splashNative;
    }

    /**
     * Starts an asynchronous request and returns at once; nextStep comes later from one of the SDK
     * callbacks or from the countdown, except when there is no id.
     */
    public void load(Activity activity, onSplashListener onSplashListener) {
        this.activity = activity;
        this.onSplashListener = onSplashListener;
        // With no native id nothing is requested and the caller moves on at once.
        if (TextUtils.isEmpty(nativeid)) {
            if (onSplashListener != null)
                onSplashListener.nextStep();
            return;
        }
        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(activity, nativeid);
        builder.setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // The ready record is written before the null check, so it is logged even when no
                // ad object arrives.
                RecordAd.record(SplashNative.this.activity, RecordAd.Type.NativeSplash, RecordAd.Action.ready);
                nativeAds = nativeAd;
                if (nativeAd != null) {
                    initView(nativeAd);
                    return;
                }
                if (SplashNative.this.onSplashListener != null) {
                    SplashNative.this.onSplashListener.nextStep();
                }
            }
        }).setAdListener(new AdListener() {
            @Override
            public void onAdFailed(int errorCode) {
                Log.e("=====原生开屏错误", "onAdFailed" + errorCode);
                RecordAd.record(SplashNative.this.activity, RecordAd.Type.NativeSplash, RecordAd.Action.fail);
                // Tears down first so the caller's next step never runs with the overlay still
                // attached or the timer still pending.
                onDestroy();
                if (SplashNative.this.onSplashListener != null)
                    SplashNative.this.onSplashListener.nextStep();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {
                RecordAd.record(SplashNative.this.activity, RecordAd.Type.NativeSplash, RecordAd.Action.click);
                // A click counts as leaving the splash: the ad is torn down and the flow
                // continues, just as on close.
                AdReqUtils.getInstance().setRecord(AdType.nativesplash, AdType.onclick, AdType.unknown, null, nativeid);
                onDestroy();
                if (SplashNative.this.onSplashListener != null)
                    SplashNative.this.onSplashListener.nextStep();
            }

            @Override
            public void onAdLoaded() {


            }

            @Override
            public void onAdClosed() {
                RecordAd.record(SplashNative.this.activity, RecordAd.Type.NativeSplash, RecordAd.Action.close);
                onDestroy();
                if (SplashNative.this.onSplashListener != null)
                    SplashNative.this.onSplashListener.nextStep();

            }
        });
        // Video ads start muted, the ad-choices badge sits bottom right, and several images may be
        // returned for one ad.
        VideoConfiguration videoConfiguration = new VideoConfiguration.Builder().setStartMuted(true).build();
        NativeAdConfiguration adOptions = new NativeAdConfiguration.Builder()
                .setChoicesPosition(NativeAdConfiguration.ChoicesPosition.BOTTOM_RIGHT)
                .setVideoConfiguration(videoConfiguration)
                .setRequestMultiImages(true)
                .build();
        NativeAdLoader adLoader = builder.setNativeAdOptions(adOptions).build();
        adLoader.loadAd(new AdParam.Builder().build());
        // The request is recorded after loadAd is issued; the result arrives later through the
        // listeners set above.
        RecordAd.record(activity, RecordAd.Type.NativeSplash, RecordAd.Action.req);
        AdReqUtils.getInstance().setRecord(AdType.nativesplash, AdType.request, AdType.unknown, null, nativeid);
    }

    /**
     * Needs activity set by load; views are found by resource name at runtime, so the inflated
     * layout must contain every id named here or the casts and calls below fail.
     */
    private void initView(NativeAd nativeAd) {
        if (nativeAd == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mView = activity.getLayoutInflater().inflate(Utils.getLayoutId(activity, "native_splash"), null);
        NativeView nativeView = mView.findViewById(Utils.getfindId(activity, "native_splash_view"));
        nativeView.setTitleView(mView.findViewById(Utils.getfindId(activity, "native_splash_title")));
        nativeView.setMediaView(mView.findViewById(Utils.getfindId(activity, "native_splash_media")));
        nativeView.setAdSourceView(mView.findViewById(Utils.getfindId(activity, "native_splash_desc")));
        nativeView.setCallToActionView(mView.findViewById(Utils.getfindId(activity, "native_splash_btn")));
        close = mView.findViewById(Utils.getfindId(activity, "native_splash_close"));
        TextView version = mView.findViewById(Utils.getfindId(activity, "native_splash_version"));
        // If the package lookup throws, the version text is left as the layout defines it.
        try {
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            version.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }

        ((TextView) nativeView.getTitleView()).setText(nativeAd.getTitle());
        //媒体内容，必选参数
        nativeView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        //广告来源，非必选参数
        if (nativeAd.getAdSource() != null)
            ((TextView) nativeView.getAdSourceView()).setText(nativeAd.getAdSource());
        // INVISIBLE rather than GONE keeps the slot's space so the layout does not shift when the
        // ad has no source.
        nativeView.getAdSourceView().setVisibility(nativeAd.getAdSource() != null ?
                View.VISIBLE : View.INVISIBLE);
        //行动按钮，非必选参数
        if (nativeAd.getCallToAction() != null)
            ((TextView) nativeView.getCallToActionView()).setText(nativeAd.getCallToAction());
        nativeView.getCallToActionView().setVisibility(nativeAd.getCallToAction() == null ?
                View.INVISIBLE : View.VISIBLE);

        VideoOperator videoOperator = nativeAd.getVideoOperator();
        // The lifecycle listener is registered only for video ads and its callbacks take no
        // action.
        if (videoOperator.hasVideo()) {
            videoOperator.setVideoLifecycleListener(new VideoOperator.VideoLifecycleListener() {
                @Override
                public void onVideoStart() {
                    // 视频素材开始播放。
                }

                @Override
                public void onVideoPlay() {
                    // 视频素材处于播放状态。例如暂停播放后，又继续播放、视频开始播放后就会触发该回调。
                }

                @Override
                public void onVideoEnd() {
                    //视频素材播放结束。
                }
            });
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordAd.record(SplashNative.this.activity, RecordAd.Type.NativeSplash, RecordAd.Action.close);
                onDestroy();
                if (onSplashListener != null)
                    onSplashListener.nextStep();
            }
        });
        // Called after every asset view is registered so the SDK can track them for this ad.
        nativeView.setNativeAd(nativeAd);
        // The view is added on top of the existing content with MATCH_PARENT in both directions,
        // so it covers the whole window until onDestroy removes it.
        activity.addContentView(mView, layoutParams);
        RecordAd.record(activity, RecordAd.Type.NativeSplash, RecordAd.Action.show);
        AdReqUtils.getInstance().setRecord(AdType.nativesplash, AdType.show, AdType.unknown, null, nativeid);

        // Resets the count so a second ad shown by this singleton again runs the full five
        // seconds.
        runnum = 5;
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Seconds left; each tick lowers it before updating the label, so ticks show 4, 3, 2, 1, 0 and
     * the ad closes at the fifth second.
     */
    int runnum = 5;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            runnum--;
            close.setText(activity.getString(Utils.getStringId(activity, "native_splash_close")) + runnum + "s");
            // The next tick is queued before the zero check, so the removeCallbacks inside
            // onDestroy is what stops the loop; with it the queued tick never runs.
            handler.postDelayed(runnable, 1000);
            if (runnum == 0) {
                onDestroy();
                if (onSplashListener != null)
                    onSplashListener.nextStep();
            }
        }
    };
    /**
     * Created with the instance, so it posts to the looper of the thread that first called
     * getInstance.
     */
    private Handler handler = new Handler();

    /**
     * Stops the countdown, releases the ad and detaches the overlay. mView is cleared so a
     * repeated call skips the view removal; nativeAds keeps its reference.
     */
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        if (nativeAds != null)
            nativeAds.destroy();
        if (mView != null) {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            mView = null;
        }
    }

    /**
     * Single callback meaning the splash step is over, whatever the outcome.
     */
    public interface onSplashListener {
        void nextStep();
    }
}

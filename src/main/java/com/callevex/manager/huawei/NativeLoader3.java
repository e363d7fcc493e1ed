/*
 * Requests Huawei native ads and presents each as a centered overlay sized to its content, added
 * on top of the activity's views. setInterstShow saves the activity and id list and starts load.
 * load rotates through the ids, issues the request and records it. The loaded callback stores the
 * ad in oldnativeAd and shows it through initView, either directly or after a delay via runnable
 * on handler. destroy clears both the pending show and the overlay in mView, and a single shared
 * instance keeps the counter and last ad between calls.
 */
package com.callevex.manager.huawei;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.hms.ads.VideoOperator;
import com.huawei.hms.ads.nativead.MediaView;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdConfiguration;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.huawei.hms.ads.nativead.NativeView;
import com.callevex.manager.RecordAd;
import com.callevex.sdk.Configure;
import com.callevex.util.Utils;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NativeLoader3 {
	private static NativeLoader3 nativeLoader3;
	private Activity activity;
	private View mView;
	/**
	 * Incremented after each pick from a non-empty list, so the list is walked in order and wraps
	 * around.
	 */
	private int num;
	private List<String> mlist = new ArrayList<String>();
	private String nativeid = "";
	/**
	 * Holds the last loaded ad until a newer one replaces and destroys it. A failed request reuses
	 * it.
	 */
	private NativeAd oldnativeAd = null;
	/**
	 * Synchronized lazy creation of the one shared instance.
	 */
	public static synchronized NativeLoader3 getInstance() {
		if (nativeLoader3 == null) {
			nativeLoader3 = new NativeLoader3();
		}
		return nativeLoader3;
	}
	
	/**
	 * The list must be non-null because load reads its size. The activity is stored for every
	 * later callback.
	 */
	public void setInterstShow(Activity activity,List<String> spotlist){
		this.activity = activity;
		this.mlist = spotlist;
		load();
	}
	
 	private void load() {		
		// Starting a new request first clears the current overlay and any delayed show.
		destroy();	
		if (mlist.size() > 0) {
			// With two ids, calls alternate between index 0 and index 1.
			nativeid = mlist.get(num % mlist.size());
			num++;
		} else {
			// Falls back to the configured native id when no list entries are given.
			nativeid = Configure.getIdModel("huawei").getNativeid();
		}
        // An empty id ends the call before any request or record.
        if (TextUtils.isEmpty(nativeid)) {
            return;
        }
        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(activity, nativeid);
        builder.setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
				// Ready is recorded before the null check, so a null ad still counts.
				RecordAd.record(activity, RecordAd.Type.NativeSpot3, RecordAd.Action.ready);
				if(nativeAd!=null){
					// Destroys the old ad so that at most one loaded ad is retained.
					if (oldnativeAd != null) {
						oldnativeAd.destroy();
						oldnativeAd = null;
					}
					oldnativeAd = nativeAd;
					int delay = Configure.getInt(activity, "isspotsdelay");
					// Drops any earlier queued show, so only the latest ad is displayed after the
					// delay.
					handler.removeCallbacks(runnable);
					// A delay below 1 shows immediately. Otherwise, for example 2000, runnable
					// runs 2000 ms later.
					if(delay<1){
						initView(oldnativeAd);
					}else{
						handler.postDelayed(runnable,delay);
					}					
			    }

            }
        });
        
        // Create an ad listener and set it to the ad loader.
        builder.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                // Call this method when an ad is clicked.
				destroy();
				RecordAd.record(activity, RecordAd.Type.NativeSpot3, RecordAd.Action.click);
				AdReqUtils.getInstance().setRecord(AdType.nativespot3,AdType.onclick,AdType.unknown,null,nativeid);
            }

            @Override
            public void onAdFailed(int errorCode) {
                // Call this method when an ad fails to be loaded.
				Log.e("=====原生插屏3错误", "onAdFailed" + errorCode+"=="+nativeid);
				// Shows the held ad again on failure, so fail is recorded only when there is
				// nothing to fall back on.
				if (oldnativeAd != null) {
					initView(oldnativeAd);
				}else{
					RecordAd.record(activity, RecordAd.Type.NativeSpot3, RecordAd.Action.fail);
				}
            }

            @Override
            public void onAdOpened() {
                // Call this method when an ad is opened.
            }

            @Override
            public void onAdLoaded() {
                // Call this method when an ad is loaded.
            }

            @Override
            public void onAdClosed() {
                // Call this method when an ad is closed.
				RecordAd.record(activity, RecordAd.Type.NativeSpot3, RecordAd.Action.close);
            }
        });

       
        // Build the ad options with muted video playback.
        VideoConfiguration videoConfiguration = new VideoConfiguration.Builder()
                .setStartMuted(true) // Set whether the video is muted during playback.
                .build();
        NativeAdConfiguration adConfiguration = new NativeAdConfiguration.Builder()
                .setVideoConfiguration(videoConfiguration)
                .build();
                
        NativeAdLoader nativeAdLoader = builder.setNativeAdOptions(adConfiguration).build();
        nativeAdLoader.loadAd(new AdParam.Builder().build());
		// Recorded as soon as loadAd is called, independent of the outcome.
		RecordAd.record(activity, RecordAd.Type.NativeSpot3, RecordAd.Action.req);
		AdReqUtils.getInstance().setRecord(AdType.nativespot3,AdType.request,AdType.unknown,null,nativeid);
    }
    
	private void initView(NativeAd nativeAd) {
		if(nativeAd==null){
			return;
		}
		// An overlay still on screen is removed first, so it is never left untracked.
		destroy();
		// View ids are resolved by name, so layout native_loader3 has to contain each of them.
		mView = activity.getLayoutInflater().inflate(Utils.getLayoutId(activity, "native_loader3"), null);
		NativeView nativeView = mView.findViewById(Utils.getfindId(activity, "native_loader3_lay"));
		// Associate MediaView with a specific view.
        MediaView mediaView = mView.findViewById(Utils.getfindId(activity, "native_loader3_media"));
		ImageView imgView = mView.findViewById(Utils.getfindId(activity, "native_loader3_img"));
		nativeView.setMediaView(mediaView);
        // Associate the title view with a specific view.
        nativeView.setTitleView(mView.findViewById(Utils.getfindId(activity, "native_loader3_title")));
        // Associate the ad source view with a specific view.
        nativeView.setAdSourceView(mView.findViewById(Utils.getfindId(activity, "native_loader3_details")));
        // Associate CallToActionView with a specific view.
        TextView callview = mView.findViewById(Utils.getfindId(activity, "native_loader3_comeon"));
        nativeView.setCallToActionView(callview);
		ImageView close = mView.findViewById(Utils.getfindId(activity, "native_loader3_close"));
		RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams) close.getLayoutParams();
        // Alignment is right by default. When spotbtnMode equals 1, nextInt(2) picks left half the
        // time.
        lay.addRule(Configure.getInt(activity, "spotbtnMode") == 1 && new Random().nextInt(2) != 0 ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        close.setLayoutParams(lay);
		// Scales the call-to-action up to 110% and back around its center, 1500 ms per direction,
		// without end.
		ScaleAnimation anim1 = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim1.setDuration(1500);
        anim1.setRepeatMode(Animation.REVERSE);
        anim1.setRepeatCount(Animation.INFINITE);
        callview.startAnimation(anim1);
		// Creative types 8 and 108 are shown as a static image instead of the media view.
		if (nativeAd.getCreativeType()==8 || nativeAd.getCreativeType()==108) {
			mediaView.setVisibility(View.INVISIBLE);
			imgView.setVisibility(View.VISIBLE);
			// Picks the first drawable found among images 0 to 2. The image view is left empty if
			// fewer than three images exist.
			if(nativeAd.getImages()!=null && nativeAd.getImages().size()>=3){
				if(nativeAd.getImages().get(0).getDrawable()!=null){
					imgView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
				}else if(nativeAd.getImages().get(1).getDrawable()!=null){
					imgView.setImageDrawable(nativeAd.getImages().get(1).getDrawable());
				}else if(nativeAd.getImages().get(2).getDrawable()!=null){
					imgView.setImageDrawable(nativeAd.getImages().get(2).getDrawable());
				}
			}
		} else {
			mediaView.setVisibility(View.VISIBLE);
			imgView.setVisibility(View.GONE);
		}

        // Populate a native ad with the ad materials.
        ((TextView) nativeView.getTitleView()).setText(nativeAd.getTitle());
        nativeView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        if (null != nativeAd.getAdSource()) {
            ((TextView) nativeView.getAdSourceView()).setText(nativeAd.getAdSource());
        }
        // INVISIBLE keeps the layout space when the ad has no source.
        nativeView.getAdSourceView().setVisibility(null != nativeAd.getAdSource() ? View.VISIBLE : View.INVISIBLE);

        if (null != nativeAd.getCallToAction()) {
            ((TextView) nativeView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        nativeView.getCallToActionView().setVisibility(null != nativeAd.getCallToAction() ? View.VISIBLE : View.INVISIBLE);

		VideoOperator video = nativeAd.getVideoOperator();
		// The registered video listener only receives callbacks; its methods are empty.
		if (video.hasVideo()) {
			video.setVideoLifecycleListener(new VideoOperator.VideoLifecycleListener() {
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
		
		close.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					// Recording and removal happen together. The ad remains in oldnativeAd.
					RecordAd.record(activity, RecordAd.Type.NativeSpot3, RecordAd.Action.close);
					destroy();
				}
			});
			
		// Registers the ad with the view once all child views are bound.
		nativeView.setNativeAd(nativeAd);
		// 360 dp wide and only as tall as its content, centered within the activity's content
		// frame.
		FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(com.xy.utils.Utils.dip2px(activity, 360.0f), FrameLayout.LayoutParams.WRAP_CONTENT);
		lp3.gravity = Gravity.CENTER;
		activity.addContentView(mView,lp3);
		RecordAd.record(activity, RecordAd.Type.NativeSpot3, RecordAd.Action.show);
		AdReqUtils.getInstance().setRecord(AdType.nativespot3,AdType.show,AdType.unknown,null,nativeid);
	}
	/**
	 * Uses whatever ad oldnativeAd holds when it fires.
	 */
	Runnable runnable = new Runnable(){
		public void run() {
			initView(oldnativeAd);
		}
	};
	/**
	 * Bound to the looper of the thread that first creates the instance.
	 */
	Handler handler = new Handler();
	/**
	 * Cancels the queued show and detaches mView. It leaves oldnativeAd alive and does nothing
	 * extra when no overlay exists.
	 */
	public void destroy() {
		handler.removeCallbacks(runnable);
		if (mView != null) {
			if (mView.getParent() != null) {
				((ViewGroup) mView.getParent()).removeView(mView);
			}
			mView = null;
		}
	}
}

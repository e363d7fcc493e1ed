// Stand-in for the HMS Ads InterstitialAd: fills from the request and shows a plain full-screen ad with a close control.
package com.huawei.hms.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class InterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdListener listener = new AdListener();
    private String adId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike HMS Ads, which requests an ad from its server, this stub ignores the AdParam and the
     * ad id and sends nothing. StandIn.failCode alone decides whether the load fails, and the
     * answer comes on a later main-looper turn.
     */
    public void loadAd(AdParam param) {
        main.post(() -> {
            if (StandIn.failCode != 0) {
                listener.onAdFailed(StandIn.failCode);
                return;
            }
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public BiddingInfo getBiddingInfo() {
        return null;
    }

    /** Covers the activity; a tap on the body is a click, the "close" control closes it. */
    public void show(Activity activity) {
        if (!loaded) return;
        loaded = false;
        final FrameLayout ad = new FrameLayout(activity);
        ad.setBackgroundColor(0xEE202830);
        TextView body = new TextView(activity);
        body.setText("Ad " + adId);
        body.setContentDescription("ad");
        body.setTextColor(Color.WHITE);
        body.setGravity(Gravity.CENTER);
        body.setOnClickListener(v -> listener.onAdClicked());
        ad.addView(body, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(activity);
        close.setText("\u2715");
        close.setContentDescription("close");
        close.setTextColor(Color.WHITE);
        close.setTextSize(24);
        close.setPadding(24, 24, 24, 24);
        close.setOnClickListener(v -> {
            if (ad.getParent() == null) return;
            ((ViewGroup) ad.getParent()).removeView(ad);
            listener.onAdClosed();
        });
        ad.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        activity.addContentView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        main.post(() -> {
            listener.onAdOpened();
            listener.onAdImpression();
        });
    }
}

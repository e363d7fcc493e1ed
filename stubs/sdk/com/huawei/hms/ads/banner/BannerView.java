// Stand-in for the HMS Ads BannerView: fills with a plain banner naming the ad id, reports the impression once shown and a tap as a click.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.BiddingInfo;
import com.huawei.hms.ads.StandIn;

public class BannerView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdListener listener = new AdListener();
    private String adId;
    private boolean filled, impressed;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBannerAdSize(BannerAdSize size) {
        // Only the minimum height is set, as dp times screen density (57 dp at density 3 gives 171
        // px); the width is ignored, though the HMS banner uses both.
        setMinimumHeight(Math.round(size.getHeight() * getResources().getDisplayMetrics().density));
    }

    /** The stand-in fills once per loadAd; refreshing is the caller's. */
    public void setBannerRefresh(long seconds) {
    }

    public void loadAd(AdParam param) {
        // No ad is fetched here; StandIn.failCode alone decides the fill.
        main.post(() -> {
            if (StandIn.failCode != 0) {
                listener.onAdFailed(StandIn.failCode);
                return;
            }
            removeAllViews();
            TextView ad = new TextView(getContext());
            ad.setText("Ad " + adId);
            ad.setGravity(Gravity.CENTER);
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(0xFF3A6EA5);
            ad.setOnClickListener(v -> listener.onAdClicked());
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            filled = true;
            impressed = false;
            listener.onAdLoaded();
            reportImpression();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpression();
    }

    private void reportImpression() {
        if (filled && !impressed && isAttachedToWindow() && isShown()) {
            impressed = true;
            listener.onAdImpression();
        }
    }

    public BiddingInfo getBiddingInfo() {
        return null;
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
        filled = false;
    }
}

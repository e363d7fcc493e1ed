// Stand-in for the HMS Ads NativeAdLoader: every load fills on the main looper with a plain ad made from the request.
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.StandIn;

public class NativeAdLoader {
    private final Builder request;

    private NativeAdLoader(Builder request) {
        this.request = request;
    }

    public void loadAd(AdParam param) {
        // The AdParam is ignored and no network request is made; the posted result fails with
        // StandIn.failCode when that is not 0, and otherwise delivers a new ad.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (StandIn.failCode != 0) {
                request.adListener.onAdFailed(StandIn.failCode);
                return;
            }
            boolean multiImages = request.options != null && request.options.requestMultiImages;
            request.loadedListener.onNativeAdLoaded(new NativeAd(request.adId, multiImages, request.adListener));
            request.adListener.onAdLoaded();
        });
    }

    public static class Builder {
        private final String adId;
        private NativeAd.NativeAdLoadedListener loadedListener;
        private AdListener adListener = new AdListener();
        private NativeAdConfiguration options;

        public Builder(Context context, String adId) {
            this.adId = adId;
        }

        public Builder setNativeAdLoadedListener(NativeAd.NativeAdLoadedListener listener) {
            this.loadedListener = listener;
            return this;
        }

        public Builder setAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder setNativeAdOptions(NativeAdConfiguration options) {
            this.options = options;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(this);
        }
    }
}

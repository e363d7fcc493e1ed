// Stand-in for the HMS Ads RewardAd: fills from the request; showing it opens, rewards and closes, posted in order.
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BiddingInfo;
import com.huawei.hms.ads.StandIn;

public class RewardAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adId;
    private boolean loaded;

    public RewardAd(Context context, String adId) {
        this.adId = adId;
    }

    public void loadAd(AdParam param, final RewardAdLoadListener listener) {
        main.post(() -> {
            if (StandIn.failCode != 0) {
                listener.onRewardAdFailedToLoad(StandIn.failCode);
                return;
            }
            loaded = true;
            listener.onRewardedLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public BiddingInfo getBiddingInfo() {
        return null;
    }

    /** Watched to the end: opened, rewarded, closed. */
    public void show(Activity activity, final RewardAdStatusListener listener) {
        // No ad screen appears and the activity is ignored; a loaded ad just posts opened,
        // rewarded and closed, in that order, and is used up.
        if (!loaded) return;
        loaded = false;
        main.post(listener::onRewardAdOpened);
        main.post(() -> listener.onRewarded(new Reward()));
        main.post(listener::onRewardAdClosed);
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
        loaded = false;
    }
}

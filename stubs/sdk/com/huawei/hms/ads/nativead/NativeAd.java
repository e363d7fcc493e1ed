// Stand-in for the HMS Ads NativeAd: a plain ad naming its ad id, with coloured images and no video.
package com.huawei.hms.ads.nativead;

import android.graphics.drawable.ColorDrawable;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.BiddingInfo;
import com.huawei.hms.ads.Image;
import com.huawei.hms.ads.VideoOperator;

import java.util.ArrayList;
import java.util.List;

public class NativeAd {
    /** Creative types: one large image, or three images. */
    private static final int BIG_IMAGE = 2, THREE_IMAGES = 8;
    private final String adId;
    private final int creativeType;
    private final List<Image> images = new ArrayList<>();
    private final AdListener listener;
    private boolean destroyed;

    NativeAd(String adId, boolean multiImages, AdListener listener) {
        this.adId = adId;
        this.listener = listener;
        creativeType = multiImages ? THREE_IMAGES : BIG_IMAGE;
        // Images are solid colours made from the ad id, not downloaded creatives; masking each
        // channel to 0x7F keeps 0x7F + 2 * 0x20 = 0xBF, so no step carries into the next channel.
        int rgb = adId.hashCode() & 0x7F7F7F;
        for (int i = 0; i < (multiImages ? 3 : 1); i++) {
            images.add(new Image(new ColorDrawable(0xFF000000 | rgb + i * 0x202020)));
        }
    }

    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public String getTitle() {
        return "Ad " + adId;
    }

    public String getAdSource() {
        return "Stand-in ads";
    }

    public String getCallToAction() {
        return "Open";
    }

    public int getCreativeType() {
        return creativeType;
    }

    public List<Image> getImages() {
        return images;
    }

    public MediaContent getMediaContent() {
        return new MediaContent(images.get(0).getDrawable());
    }

    public VideoOperator getVideoOperator() {
        return new VideoOperator();
    }

    public BiddingInfo getBiddingInfo() {
        return null;
    }

    /** A tap on the call-to-action of a shown ad. */
    void click() {
        if (!destroyed) listener.onAdClicked();
    }

    public void destroy() {
        destroyed = true;
    }
}

// Stand-in for the HMS Ads MediaContent: the ad's main image (no video).
package com.huawei.hms.ads.nativead;

import android.graphics.drawable.Drawable;

public class MediaContent {
    private final Drawable image;

    MediaContent(Drawable image) {
        this.image = image;
    }

    public Drawable getImage() {
        return image;
    }
}

// Stand-in for the HMS Ads NativeAdConfiguration: only multi-image requests change the stand-in's ad.
package com.huawei.hms.ads.nativead;

import com.huawei.hms.ads.AdSize;
import com.huawei.hms.ads.VideoConfiguration;

public class NativeAdConfiguration {
    final boolean requestMultiImages;

    private NativeAdConfiguration(boolean requestMultiImages) {
        this.requestMultiImages = requestMultiImages;
    }

    public static final class ChoicesPosition {
        public static final int BOTTOM_RIGHT = 2;
    }

    public static class Builder {
        private boolean requestMultiImages;

        public Builder setRequestMultiImages(boolean requestMultiImages) {
            this.requestMultiImages = requestMultiImages;
            return this;
        }

        /** The stand-in's ads have no video, no AdChoices icon and fit any size: */
        public Builder setVideoConfiguration(VideoConfiguration configuration) {
            return this;
        }

        public Builder setChoicesPosition(int position) {
            return this;
        }

        public Builder setAdSize(AdSize size) {
            return this;
        }

        public NativeAdConfiguration build() {
            return new NativeAdConfiguration(requestMultiImages);
        }
    }
}

// Stand-in for the HMS Ads AdParam (the stand-in fills any request the same way).
package com.huawei.hms.ads;

import java.util.List;

public class AdParam {
    private AdParam() {
    }

    public static class Builder {
        /** The stand-in serves one creative for every detailed type. */
        public Builder setDetailedCreativeTypeList(List<Integer> types) {
            return this;
        }

        public AdParam build() {
            return new AdParam();
        }
    }
}

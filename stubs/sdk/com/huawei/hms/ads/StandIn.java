// Stand-in test switch for the HMS Ads stand-in (only tests set it).
package com.huawei.hms.ads;

public final class StandIn {
    /** 0: every ad load fills; else loads fail with this error code. */
    public static int failCode;

    private StandIn() {
    }
}

// Stand-in test switches for the HMS IAP stand-in (only tests set them).
package com.huawei.hms.iap;

public final class StandIn {
    /** true: purchases come back paid; false: the user cancels (60000). */
    public static boolean paid;
    /** Not 0: createPurchaseIntent fails with this status code. */
    public static int failCode;

    private StandIn() {
    }
}

// Stand-in for the HMS Ads BiddingInfo (the stand-in's ads carry none: getBiddingInfo() is null).
package com.huawei.hms.ads;

public class BiddingInfo {
    private final Float price;

    private BiddingInfo(Float price) {
        this.price = price;
    }

    public Float getPrice() {
        return price;
    }
}

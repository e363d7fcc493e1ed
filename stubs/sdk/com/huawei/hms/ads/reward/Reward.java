// Stand-in for the HMS Ads Reward: what a watched ad grants.
package com.huawei.hms.ads.reward;

public class Reward {
    Reward() {
    }
}

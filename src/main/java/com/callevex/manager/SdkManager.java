/*
 * Adds a full-width bottom RelativeLayout over the activity's content and selects one ISdk
 * implementation by the integer config value "sdkType". Every later show or close call goes to
 * that ISdk with the same container. init must run before any other method, since sdk and
 * bannerLayout stay null until then. Static flags about the spot state sit on the class for other
 * code to read and write.
 */
package com.callevex.manager;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.callevex.sdk.Configure;

/** Owns the bottom banner container and the ISdk chosen by the "sdkType" setting. */
public class SdkManager {
    private static SdkManager sdkManager;
    // 插屏关闭后再弹的次数，首次关闭时从配置读取
    public static boolean isFirstInter = true;
    public static int interCout;
    /**
     * showSpot sets this to true, and nothing in this class resets it.
     */
    public static boolean isshowspot;

    private ISdk sdk;
    private RelativeLayout bannerLayout;

    public static SdkManager getInstance() {
        if (sdkManager == null) {
            sdkManager = new SdkManager();
        }
        return sdkManager;
    }

    public void init(Activity activity) {
        // 底部横条，BannerLoader 会把它当 RelativeLayout 用
        bannerLayout = new RelativeLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        // addContentView layers the bar over the existing content instead of replacing it, and the
        // FrameLayout params pin it to the bottom.
        activity.addContentView(bannerLayout, params);

        // The values 1 to 5 pick the matching implementation. Any other value, including 0, falls
        // through to HuaweiSdk.
        switch (Configure.getInt(activity, "sdkType")) {
            case 1:
                sdk = HuaweiNatSdk.getInstance();
                break;
            case 2:
                sdk = HuaweiNatSdk2.getInstance();
                break;
            case 3:
                sdk = HuaweiNatSdk3.getInstance();
                break;
            case 4:
                sdk = HuaweiCrossSdk.getInstance();
                break;
            case 5:
                sdk = HuaweiRewardSdk.getInstance();
                break;
            default:
                sdk = HuaweiSdk.getInstance();
                break;
        }
        sdk.init(activity);
    }

    public void showBanner() {
        sdk.showBanner(bannerLayout);
    }

    public void closeBanner() {
        sdk.closeBanner(bannerLayout);
    }

    public void showSpot() {
        // The flag is set before the call, so it is already true while showSpot runs.
        isshowspot = true;
        sdk.showSpot(bannerLayout);
    }

    public void showSplash() {
        // The splash ad gets the same bottom container as the banner.
        sdk.showSplash(bannerLayout);
    }

    public void destorySpot() {
        sdk.destorySpot();
    }

    public void onDestory() {
        sdk.onDestory();
    }
}

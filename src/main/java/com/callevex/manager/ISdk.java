package com.callevex.manager;

import android.app.Activity;
import android.view.ViewGroup;

/** One ad setup (banner, splash, spot) that SdkManager picks by the "sdkType" setting. */
public interface ISdk {
    void init(Activity activity);

    void showBanner(ViewGroup parent);

    void closeBanner(ViewGroup parent);

    void showSplash(ViewGroup parent);

    void loadSpot();

    void showSpot(ViewGroup parent);

    /**
     * When BaseMain is destroyed, SdkManager calls destorySpot before onDestory.
     */
    void destorySpot();

    void onDestory();
}

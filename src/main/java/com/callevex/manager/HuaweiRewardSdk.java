/*
 * Implements ISdk. Both showSplash and showSpot load a video through VideoADManager and show it
 * once it is ready. showBanner closes the BannerCrossView banner and loads BannerLoader with the
 * configured bid, and closeBanner goes to the same BannerLoader. Banner requests are limited by
 * isFastClick to one accepted call per 500 ms. destorySpot releases InterLoader, NativeLoader and
 * VideoADManager.
 */
package com.callevex.manager;

import android.app.Activity;
import android.view.ViewGroup;

import com.callevex.cross.BannerCrossView;
import com.callevex.manager.huawei.BannerLoader;
import com.callevex.manager.huawei.InterLoader;
import com.callevex.manager.huawei.NativeLoader;
import com.callevex.sdk.Configure;
import com.callevex.video.common.VideoADListener;
import com.callevex.video.common.VideoADManager;

public class HuaweiRewardSdk implements ISdk {
	private static HuaweiRewardSdk huaweiSdk = null;
	private Activity activity;
	public static final boolean DEBUG = false;
	public static final String TAG = "huawei";

	public static HuaweiRewardSdk getInstance() {
		if (huaweiSdk == null) {
			huaweiSdk = new HuaweiRewardSdk();
		}
		return huaweiSdk;
	}

	@Override
	public void init(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void showBanner(ViewGroup parent) {
		if (isFastClick()) {
			return;
		}

		BannerCrossView.getInstance(activity).closeBannerCross();

		BannerLoader.getInstance(activity).load(parent, Configure.getIdModel("huawei").getBid());
	}

	private static final long TIME = 500;

	private static long lastClickTime;

	/**
	 * lastClickTime begins at 0, so the first request passes. Rejected requests leave the
	 * timestamp as it is.
	 */
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < TIME) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	@Override
	public void closeBanner(ViewGroup parent) {
		BannerLoader.getInstance(activity).closeBanner(parent);
	}

	@Override
	public void showSplash(ViewGroup parent) {
		watchVideo();
	}

	@Override
	public void loadSpot() {

	}

	@Override
	public void showSpot(ViewGroup parent) {
		watchVideo();
	}

	@Override
	public void destorySpot() {
		// The teardowns run in order inside one try block. An exception from an earlier teardown
		// skips the later ones and is ignored.
		try {
			InterLoader.getInstance(activity).destroy();
			NativeLoader.getInstance(activity).destroy();
			VideoADManager.getInstance().destroy();
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestory() {

	}

	private void watchVideo() {
		// Each call registers a new listener. onReady shows the loaded video with argument 1, and
		// onReward and onNoReward do nothing here.
		VideoADManager.getInstance().loadVideoAD(new VideoADListener() {
			@Override
			public void onReward() {
			}

			@Override
			public void onReady() {
				VideoADManager.getInstance().show(1);
			}

			@Override
			public void onNoReward() {
			}
		});
	}

}

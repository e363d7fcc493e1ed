/*
 * Implements ISdk. Banners load through BannerLoader with the bid from
 * Configure.getIdModel("huawei"), after the isFastClick throttle and after closing the
 * BannerCrossView banner. Spots load through InterLoader, and splashes start SplashActivity with
 * type 1. destorySpot tears down InterLoader, NativeLoader and VideoADManager, ignoring any
 * exception. init must store the activity before any show or close call.
 */
package com.callevex.manager;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.callevex.cross.BannerCrossView;
import com.callevex.manager.huawei.BannerLoader;
import com.callevex.manager.huawei.InterLoader;
import com.callevex.manager.huawei.NativeLoader;
import com.callevex.manager.huawei.SplashActivity;
import com.callevex.sdk.Configure;
import com.callevex.video.common.VideoADManager;
import com.xy.utils.Utils;

public class HuaweiSdk implements ISdk {
	private static HuaweiSdk huaweiSdk = null;
	private Activity activity;
	public static final boolean DEBUG = false;
	public static final String TAG = "huawei";

	public static HuaweiSdk getInstance() {
		if (huaweiSdk == null) {
			huaweiSdk = new HuaweiSdk();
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
	 * Accepted calls store their time, and a call within 500 ms of the last accepted one returns
	 * true. The starting value of 0 lets the first call pass.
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
		Intent intent = new Intent(activity, SplashActivity.class);
		intent.putExtra("type", 1);
		activity.startActivity(intent);
	}

	@Override
	public void loadSpot() {

	}

	@Override
	public void showSpot(ViewGroup parent) {

		// getHuaweispoid is used first. When Utils.isEmpty reports it empty, getSpoid replaces it,
		// and the result goes to InterLoader without further checks.
		String spotId = Configure.getIdModel("huawei").getHuaweispoid();

		if (Utils.isEmpty(spotId)) {
			spotId = Configure.getIdModel("huawei").getSpoid();
		}

		InterLoader.getInstance(activity).load(spotId);

	}

	@Override
	public void destorySpot() {
		// The calls share one try block, so an exception in an earlier teardown skips the
		// remaining ones.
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

}

/*
 * Implements ISdk through a lazily created singleton. Banner show and close calls and spot show
 * calls are forwarded to the BannerCrossView and SpotsCrossView instances for the stored activity,
 * and showSplash opens SplashActivity with type 1. init must run first, because those calls read
 * the activity field. The ViewGroup arguments are ignored, and loadSpot, destorySpot and onDestory
 * do nothing.
 */
package com.callevex.manager;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.callevex.cross.BannerCrossView;
import com.callevex.cross.SpotsCrossView;
import com.callevex.manager.huawei.SplashActivity;

public class HuaweiCrossSdk implements ISdk {

	private static HuaweiCrossSdk huaweiSdk = null;
	private Activity activity;

	public static HuaweiCrossSdk getInstance() {
		if (huaweiSdk == null) {
			huaweiSdk = new HuaweiCrossSdk();
		}
		return huaweiSdk;
	}

	@Override
	public void init(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void showBanner(ViewGroup parent) {

		BannerCrossView.getInstance(activity).showBannerCross();
	}

	@Override
	public void closeBanner(ViewGroup parent) {
		BannerCrossView.getInstance(activity).closeBannerCross();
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
		SpotsCrossView.getInstance(activity).showSpotsCross();
	}

	@Override
	public void destorySpot() {

	}

	@Override
	public void onDestory() {

	}
}

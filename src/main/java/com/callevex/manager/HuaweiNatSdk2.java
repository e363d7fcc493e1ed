/*
 * Implements ISdk. init saves the activity and divides the ids from
 * Configure.getIdModel("huawei").getNativeidList() into a shuffled bannerlist and spotlist.
 * showBanner passes bannerlist to BannerNatLoader, and showSpot passes spotlist to NativeLoader2.
 * Banner requests first pass the isFastClick throttle and close the BannerCrossView banner.
 * Splashes open SplashActivity with type 1, and loadSpot, destorySpot and onDestory are empty.
 */
package com.callevex.manager;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.callevex.cross.BannerCrossView;
import com.callevex.manager.huawei.BannerNatLoader;
import com.callevex.manager.huawei.NativeLoader2;
import com.callevex.manager.huawei.SplashActivity;
import com.callevex.sdk.Configure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HuaweiNatSdk2 implements ISdk {
	private static HuaweiNatSdk2 huaweiSdk = null;
	private Activity activity;
	private List<String> bannerlist = new ArrayList<String>();
	private List<String> spotlist = new ArrayList<String>();

	public static HuaweiNatSdk2 getInstance() {
		if (huaweiSdk == null) {
			huaweiSdk = new HuaweiNatSdk2();
		}
		return huaweiSdk;
	}

	@Override
	public void init(Activity activity) {
		this.activity = activity;
		getList();
	}

	// Splits the shuffled native ids between the banner list and the spot list
	private void getList() {
		List<String> list = Configure.getIdModel("huawei").getNativeidList();

		if (list == null || list.size() == 0) {
			return;
		}

		// A lone id goes into both lists rather than leaving one list empty.
		if (list.size() <= 1) {
			bannerlist.addAll(list);
			spotlist.addAll(list);
		} else {
			bannerlist.addAll(list);
			Collections.shuffle(bannerlist);

			// The loop keeps moving the id at index i to spotlist while spotlist is smaller. For
			// example, shuffled [a,b,c] moves a, then c after b shifts to index 0, giving spotlist
			// [a,c] and bannerlist [b].
			for (int i = 0; i < bannerlist.size(); i++) {
				if (spotlist.size() / bannerlist.size() < 1) {
					spotlist.add(bannerlist.get(i));
					bannerlist.remove(i);
				}
			}
		}
	}

	@Override
	public void showBanner(ViewGroup parent) {

		// The request is skipped when an accepted banner request came less than 500 ms earlier.
		if (isFastClick()) {

			return;
		}
		
		BannerCrossView.getInstance(activity).closeBannerCross();
		BannerNatLoader.getInstance().setInterstShow(activity, parent, bannerlist);
		
		

	}

	private static final long TIME = 500;

	private static long lastClickTime;

	/**
	 * lastClickTime is static and starts at 0, so the first call always passes. A rejected call
	 * leaves the timestamp unchanged.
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
		BannerNatLoader.getInstance().destroy(parent);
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
		NativeLoader2.getInstance().setInterstShow(activity, spotlist);

	}

	@Override
	public void destorySpot() {
		
	}

	@Override
	public void onDestory() {

	}

}

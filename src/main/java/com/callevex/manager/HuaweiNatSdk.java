/*
 * Implements ISdk. init stores the activity and fills bannerlist and spotlist from the native id
 * list of Configure.getIdModel("huawei"). showBanner closes the BannerCrossView banner and passes
 * bannerlist to BannerNatLoader, unless isFastClick rejects the call. showSpot loads the single
 * getNativeid value through NativeLoader, and showSplash opens SplashActivity with type 1.
 * destorySpot tears down InterLoader, NativeLoader and VideoADManager and ignores any exception
 * they throw.
 */
package com.callevex.manager;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.callevex.cross.BannerCrossView;
import com.callevex.manager.huawei.BannerNatLoader;
import com.callevex.manager.huawei.InterLoader;
import com.callevex.manager.huawei.NativeLoader;
import com.callevex.manager.huawei.SplashActivity;
import com.callevex.sdk.Configure;
import com.callevex.video.common.VideoADManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HuaweiNatSdk implements ISdk {
	private static HuaweiNatSdk huaweiSdk = null;
	private Activity activity;
	private List<String> bannerlist = new ArrayList<String>();
	private List<String> spotlist = new ArrayList<String>();

	public static HuaweiNatSdk getInstance() {
		if (huaweiSdk == null) {
			huaweiSdk = new HuaweiNatSdk();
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

		// With one id, both lists get that same id, so banner and spot each have one to use.
		if (list.size() <= 1) {
			bannerlist.addAll(list);
			spotlist.addAll(list);
		} else {
			bannerlist.addAll(list);
			Collections.shuffle(bannerlist);

			// Integer division makes the test true while spotlist is shorter than bannerlist. Each
			// removal shifts the next id into slot i, so ids alternate between the lists. For
			// example, shuffled [a,b,c,d] ends with spotlist [a,c] and bannerlist [b,d], and five
			// ids give spotlist three and bannerlist two.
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

		// The call is dropped when another banner request was accepted less than 500 ms ago.
		if (isFastClick()) {

			return;
		}

		BannerCrossView.getInstance(activity).closeBannerCross();
		BannerNatLoader.getInstance().setInterstShow(activity, parent, bannerlist);
		

	}

	private static final long TIME = 500;

	private static long lastClickTime;

	/**
	 * lastClickTime starts at 0, so the first call passes. Only accepted calls update it, so
	 * rejected calls do not extend the 500 ms window.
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
		NativeLoader.getInstance(activity).load(Configure.getIdModel("huawei").getNativeid());

	}

	@Override
	public void destorySpot() {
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

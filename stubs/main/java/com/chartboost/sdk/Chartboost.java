// Stand-in for the Chartboost SDK (ad service): once started it shows its interstitial and more-apps page when
// asked; a test or a run closes them. It records the lifecycle calls it gets.
package com.chartboost.sdk;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Chartboost {

	private static volatile String appId;
	private static ChartboostDelegate delegate = new ChartboostDelegate();
	/** Where the ad on show was asked for, and whether it is the more-apps page; null: none on show. */
	private static String shownLocation;
	private static boolean moreAppsShown;
	private static final List<String> calls = new CopyOnWriteArrayList<>();

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		Chartboost.appId = appId;
	}

	public static void setDelegate(ChartboostDelegate delegate) {
		Chartboost.delegate = delegate;
	}

	public static void onCreate(Activity activity) {
		calls.add("onCreate");
	}

	public static void onStart(Activity activity) {
		calls.add("onStart");
	}

	public static void onResume(Activity activity) {
		calls.add("onResume");
	}

	public static void onPause(Activity activity) {
		calls.add("onPause");
	}

	public static void onStop(Activity activity) {
		calls.add("onStop");
	}

	public static void onDestroy(Activity activity) {
		calls.add("onDestroy");
	}

	/** The lifecycle calls received, in order. */
	public static List<String> getCalls() {
		return calls;
	}

	public static String getAppId() {
		return appId;
	}

	public static boolean hasInterstitial(String location) {
		// True for any location once started; Chartboost answers true only when an ad is cached.
		return appId != null;
	}

	public static boolean hasMoreApps(String location) {
		return appId != null;
	}

	public static void showInterstitial(String location) {
		show(location, false);
	}

	public static void showMoreApps(String location) {
		show(location, true);
	}

	private static void show(String location, boolean moreApps) {
		shownLocation = location;
		moreAppsShown = moreApps;
		if (moreApps) {
			delegate.didDisplayMoreApps(location);
		} else {
			delegate.didDisplayInterstitial(location);
		}
	}

	/** Closes the ad on show (the user closes it). */
	public static void closeImpression() {
		String location = shownLocation;
		shownLocation = null;
		if (location == null) {
			return;
		}
		if (moreAppsShown) {
			delegate.didDismissMoreApps(location);
		} else {
			delegate.didDismissInterstitial(location);
		}
	}
}

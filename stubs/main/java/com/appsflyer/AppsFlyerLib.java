// Stand-in for the AppsFlyer install and event tracker: records the key, the user id and what was sent.
package com.appsflyer;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppsFlyerLib {

	private static volatile String key;
	private static volatile String userId;
	/** What was sent, in order: "install", or an event as "name=value". */
	private static final List<String> sent = new CopyOnWriteArrayList<>();

	public static void setAppsFlyerKey(String key) {
		AppsFlyerLib.key = key;
	}

	public static void setAppUserId(String userId) {
		AppsFlyerLib.userId = userId;
	}

	public static void sendTracking(Context context) {
		sent.add("install");
	}

	public static void sendTrackingWithEvent(Context context, String name, String value) {
		sent.add(name + "=" + value);
	}

	public static String getAppsFlyerKey() {
		return key;
	}

	public static String getAppUserId() {
		return userId;
	}

	public static List<String> getSent() {
		return sent;
	}
}

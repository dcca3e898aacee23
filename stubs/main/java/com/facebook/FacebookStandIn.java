// Stand-in holder (no SDK counterpart): the Facebook account and Graph data a test or a run sets.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class FacebookStandIn {

	private static AccessToken account;
	private static String loginError;
	private static final Map<String, Object> graph = new HashMap<>();
	private static final Map<String, Bundle> sent = new HashMap<>();

	private FacebookStandIn() {
	}

	/** The token a login grants; with none, logins cancel. */
	public static synchronized void setAccount(AccessToken token) {
		account = token;
	}

	/** Makes logins fail with this message (null: no error). */
	public static synchronized void setLoginError(String message) {
		loginError = message;
	}

	/** The JSONObject or JSONArray a Graph path answers ("me", "me/friends", "me/likes", a page id, "me/feed", ...). */
	public static synchronized void setGraph(String graphPath, Object answer) {
		graph.put(graphPath, answer);
	}

	/** The parameters last sent to a Graph path, or null. */
	public static synchronized Bundle sent(String graphPath) {
		return sent.get(graphPath);
	}

	public static synchronized void reset() {
		account = null;
		loginError = null;
		graph.clear();
		sent.clear();
		AccessToken.setCurrentAccessToken(null);
	}

	public static synchronized AccessToken account() {
		return account;
	}

	public static synchronized String loginError() {
		return loginError;
	}

	/** A signed-out or expired token gets no data. */
	static synchronized Object answer(AccessToken token, String graphPath, Bundle parameters) {
		if (token == null || token.isExpired()) {
			return null;
		}
		if (parameters != null) {
			sent.put(graphPath, parameters);
		}
		return graph.get(graphPath);
	}

	/** Answers come later on the main thread, as from the SDK. */
	public static void deliver(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}

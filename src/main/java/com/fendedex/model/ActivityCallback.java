package com.fendedex.model;

import android.app.Activity;
import android.content.Intent;

/**
 * Receives the host activity's lifecycle calls that AppUtils forwards to every registered
 * callback; each method does nothing unless a subclass overrides it.
 */
public class ActivityCallback {

	public void onCreate(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	/**
	 * True for at least one character; null and "" both count as empty.
	 */
	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}
}

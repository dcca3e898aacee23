// Stand-in for QuickSDK's Sdk singleton (init, exit, lifecycle): init and exit answer success.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;

public class Sdk {
	private static final Sdk INSTANCE = new Sdk();

	public static Sdk getInstance() {
		return INSTANCE;
	}

	/**
	 * productCode and productKey are ignored, and init always reports success, even with
	 * credentials QuickSDK would reject.
	 */
	public void init(Activity activity, String productCode, String productKey) {
		QuickSDK.post(new Runnable() {
			@Override
			public void run() {
				QuickSDK.getInstance().initNotifier.onSuccess();
			}
		});
	}

	public void exit(Activity activity) {
		QuickSDK.post(new Runnable() {
			@Override
			public void run() {
				QuickSDK.getInstance().exitNotifier.onSuccess();
			}
		});
	}

	public void onCreate(Activity activity) {
	}

	public void onRestart(Activity activity) {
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

	public void onNewIntent(Intent intent) {
	}
}

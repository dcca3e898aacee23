// Stand-in for the Facebook SDK's FacebookSdk: the stand-in needs no set-up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

	private FacebookSdk() {
	}

	/**
	 * Does nothing here; the SDK reads the app id and loads state.
	 */
	public static void sdkInitialize(Context context) {
	}
}

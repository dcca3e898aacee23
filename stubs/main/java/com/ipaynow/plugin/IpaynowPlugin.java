// Stand-in for the Ipaynow payment plugin (WeChat Pay / Alipay screen): answers unpaid unless a test sets it to pay.
package com.ipaynow.plugin;

import android.app.Activity;
import android.os.Handler;

public final class IpaynowPlugin {

	/** Receives the payment answer on the main thread. */
	public interface ResultReceiver {
		void onIpaynowResult(boolean paid);
	}

	private static boolean pays;
	private final Activity activity;

	/** Test or run setting: whether payments are paid (they are not unless set). */
	public static void setPays(boolean value) {
		pays = value;
	}

	public IpaynowPlugin(Activity activity) {
		this.activity = activity;
	}

	/** Pays orderId through channel ("12" or "13"), in the plugin's test environment when debug is set. */
	public void pay(String orderId, String channel, boolean debug, final ResultReceiver receiver) {
		final boolean paid = pays;
		new Handler(activity.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				receiver.onIpaynowResult(paid);
			}
		});
	}
}

// Stand-in for QuickSDK's Payment singleton: answers cancelled unless a test sets it to pay.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
	private static final Payment INSTANCE = new Payment();
	private static boolean pays;

	public static Payment getInstance() {
		return INSTANCE;
	}

	/** Test or run setting: whether payments are paid (they are not unless set). */
	public static void setPays(boolean value) {
		pays = value;
	}

	public void pay(Activity activity, final OrderInfo order, GameRoleInfo roleInfo) {
		Log.i("QuickSDK", "pay: " + order);
		final boolean paid = pays;
		QuickSDK.post(new Runnable() {
			@Override
			public void run() {
				if (paid) {
					QuickSDK.getInstance().payNotifier.onSuccess("qs-" + order.getCpOrderID(), order.getCpOrderID(), order.getExtrasParams());
				} else {
					QuickSDK.getInstance().payNotifier.onCancel(order.getCpOrderID());
				}
			}
		});
	}
}

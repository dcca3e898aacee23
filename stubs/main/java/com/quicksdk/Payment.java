// Stand-in for QuickSDK's Payment singleton: answers cancelled.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
	private static final Payment INSTANCE = new Payment();

	public static Payment getInstance() {
		return INSTANCE;
	}

	/**
	 * Unlike QuickSDK's payment flow, each order here is only logged and then answered with
	 * onCancel.
	 */
	public void pay(Activity activity, final OrderInfo order, GameRoleInfo roleInfo) {
		Log.i("QuickSDK", "pay: " + order);
		QuickSDK.post(new Runnable() {
			@Override
			public void run() {
				QuickSDK.getInstance().payNotifier.onCancel(order.getCpOrderID());
			}
		});
	}
}

// Stand-in for Amazon's in-app purchasing service: answers unpaid unless a test sets it to pay.
package com.amazon.iap;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AmazonStore {

	/** Receives each purchase answer on the main thread. */
	public interface Listener {
		void onPurchase(String productId, String orderId, boolean paid);
	}

	private static boolean pays;
	private static Listener listener;
	/** Paid purchases not yet fulfilled (orderId -> productId), answered again by requestUpdates. */
	private static final Map<String, String> unfulfilled = new LinkedHashMap<>();

	/** Test or run setting: whether purchases are paid (they are not unless set). */
	public static void setPays(boolean value) {
		pays = value;
	}

	public static void registerListener(Listener value) {
		listener = value;
	}

	/**
	 * Here the caller supplies orderId; Amazon's service issues the receipt id itself.
	 */
	public static void purchase(final String productId, final String orderId) {
		final boolean paid = pays;
		if (paid) {
			unfulfilled.put(orderId, productId);
		}
		answer(productId, orderId, paid);
	}

	public static void requestUpdates() {
		for (Map.Entry<String, String> entry : unfulfilled.entrySet()) {
			answer(entry.getValue(), entry.getKey(), true);
		}
	}

	public static void notifyFulfillment(String orderId) {
		unfulfilled.remove(orderId);
	}

	private static void answer(final String productId, final String orderId, final boolean paid) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPurchase(productId, orderId, paid);
			}
		});
	}
}

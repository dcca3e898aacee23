package com.fendedex.model;

import android.app.Activity;

import com.amazon.iap.AmazonStore;

/** Amazon in-app payment: the order is made on the game server, then paid in the Amazon store. */
class AmazonPayCalls implements AmazonStore.Listener {
	/** Pay type of Amazon orders on the game server. */
	static final int PAY_TYPE = 2;
	/**
	 * Prefix of one saved key per order, e.g. order "A1" keeps its extras under
	 * "AMAZON_ORDER_LOG_A1".
	 */
	private static final String ORDER_LOG = "AMAZON_ORDER_LOG_";

	private final Activity activity;

	AmazonPayCalls(Activity activity) {
		this.activity = activity;
		// Registers itself so the store's results reach onPurchase.
		AmazonStore.registerListener(this);
	}

	/** Asks the store again for paid purchases not yet handed to the game. */
	static void refresh() {
		AmazonStore.requestUpdates();
	}

	void pay(final Activity activity, final PayRequest request) {
		GooglePayCalls.createOrder(activity, request, PAY_TYPE, new ArgCallback<String>() {
			@Override
			public void callback(String orderId) {
				// No order from the server: the game hears a failure with no order id, and nothing
				// is bought.
				if (orderId == null) {
					AppUtils.onPayResult(activity, false, request.getProductId(), request.getExtras(), null);
				} else {
					// Saved before the purchase so onPurchase can find the extras by order id.
					AppUtils.saveValue(ORDER_LOG + orderId, request.getExtras());
					AmazonStore.purchase(request.getProductId(), orderId);
				}
			}
		});
	}

	@Override
	public void onPurchase(String productId, String orderId, boolean paid) {
		if (paid) {
			// Only paid orders are fulfilled. The game hears either way, with that order's saved
			// extras or null.
			AmazonStore.notifyFulfillment(orderId);
		}
		AppUtils.onPayResult(activity, paid, productId, AppUtils.getPref(ORDER_LOG + orderId, null), null);
	}
}

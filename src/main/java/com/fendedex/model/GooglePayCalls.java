package com.fendedex.model;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.BillingResult;
import com.android.vending.billing.PlayBilling;
import com.fendedex.sdk.r.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Google Play payment: the order is made on the game server, then paid on Play; the result comes back through onActivityResult. */
class GooglePayCalls {
	static final int REQUEST_CODE = 10001;
	/** Pay type of Google Play orders on the game server. */
	static final int PAY_TYPE = 1;

	private final PlayBilling billing;
	private String productId;

	GooglePayCalls(Activity activity) throws BillingSetupException {
		billing = PlayBilling.connect(activity);
		// A failed setup throws, so no instance exists without a working billing connection.
		if (billing.setUpResult.code != BillingResult.OK) {
			throw new BillingSetupException(billing.setUpResult);
		}
		// Product details are queried off the UI thread; the constructor returns before they are
		// added.
		AppUtils.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				addStoreProducts();
			}
		});
	}

	/** Adds the store's listing (local price text and title) of the server's products to the game's product list. */
	private void addStoreProducts() {
		ServerAppInfo info = AppUtils.getServerAppInfo();
		// Runs once per instance, so with no server app info at this point nothing is listed.
		if (info != null) {
			List<StoreProduct> listed = new ArrayList<>();
			// Only products the server lists are asked for; ones the store does not return are
			// left out.
			for (PlayBilling.ProductDetails details : billing.queryProductDetails(info.products.keySet())) {
				StoreProduct product = new StoreProduct();
				product.productId = details.productId;
				product.price = details.price;
				product.title = details.title;
				listed.add(product);
			}
			AppUtils.addStoreProducts(listed);
		}
	}

	/** Creates the order on the game server off the UI thread; its id, or null on failure, reaches callback on the UI thread. */
	static void createOrder(final Activity activity, final PayRequest request, final int payType, final ArgCallback<String> callback) {
		AppUtils.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				JsonObject response = ApiClient.createOrder(AppUtils.getUnid(), request.getProductId(), payType,
						request.getExtras(), activity.getString(R.string.fendedex_sub_channel));
				AppUtils.logger.info("payorder:{}", response);
				// Only code 1000 counts as success; a null reply, a missing code or any other code
				// gives null.
				final String orderId = response != null && response.has("code") && response.get("code").getAsInt() == 1000
						? OrderData.fromJson(response.getAsJsonObject("data")).orderId : null;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.callback(orderId);
					}
				});
			}
		});
	}

	void pay(final Activity activity, final PayRequest request) {
		// Kept for onActivityResult; a second pay before the first one returns overwrites it.
		productId = request.getProductId();
		createOrder(activity, request, PAY_TYPE, new ArgCallback<String>() {
			@Override
			public void callback(String orderId) {
				if (orderId == null) {
					AppUtils.onPayResult(activity, false, request.getProductId(), null, null);
				} else {
					// onGooglePurchase finds the payload again by the order id the purchase data carries
					AppUtils.saveValue("GP_ORDER_LOG_" + orderId, request.getExtras());
					billing.launchPurchase(activity, REQUEST_CODE, request.getProductId(), orderId);
				}
			}
		});
	}

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Results for other request codes are left to their own handlers.
		if (requestCode != REQUEST_CODE) {
			return;
		}
		if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(PlayBilling.PURCHASE_DATA)) {
			String purchaseData = data.getStringExtra(PlayBilling.PURCHASE_DATA);
			String signature = data.getStringExtra(PlayBilling.DATA_SIGNATURE);
			AppUtils.addGooglePayResult(purchaseData, signature);
			AppUtils.onGooglePurchase(productId, purchaseData, signature);
		} else {
			// A cancel, a failure, or a reply without purchase data all report failure for the
			// last product paid.
			AppUtils.onPayResult(activity, false, productId, null, null);
		}
	}

	void dispose() {
		billing.disconnect();
	}
}

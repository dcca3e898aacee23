// Stand-in for Google Play's in-app billing service and its purchase screen: answers unpaid unless a test sets a store key to sign paid purchases with; lists the products a test or a run sets.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlayBilling {
	public static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	private static PrivateKey storeKey;
	private static final Map<String, ProductDetails> listed = new LinkedHashMap<>();

	public final BillingResult setUpResult;
	private boolean connected;

	private PlayBilling(BillingResult setUpResult) {
		this.setUpResult = setUpResult;
		connected = setUpResult.code == BillingResult.OK;
	}

	/** Test or run setting: purchases are paid and their data signed with this key; null answers cancelled. */
	public static void setStoreKey(PrivateKey key) {
		storeKey = key;
	}

	/** Test or run setting: a product the store lists, with its local price text and title (it lists none unless set). */
	public static void listProduct(String productId, String price, String title) {
		listed.put(productId, new ProductDetails(productId, price, title));
	}

	public static PlayBilling connect(Context context) {
		// Always OK here; on a device without Play the store answers an error code.
		return new PlayBilling(new BillingResult(BillingResult.OK, "Setup successful."));
	}

	public void disconnect() {
		connected = false;
	}

	/** The store's details of those productIds it lists; blocks, so call it off the main thread. */
	public List<ProductDetails> queryProductDetails(Collection<String> productIds) {
		List<ProductDetails> details = new ArrayList<>();
		for (String productId : productIds) {
			if (connected && listed.containsKey(productId)) {
				details.add(listed.get(productId));
			}
		}
		return details;
	}

	/**
	 * Shows the purchase screen for productId; its result reaches activity.onActivityResult(requestCode, ...) on the main
	 * thread: RESULT_OK with the signed purchase data (carrying orderId) when paid, else RESULT_CANCELED.
	 */
	public void launchPurchase(final Activity activity, final int requestCode, String productId, String orderId) {
		// Unlike Play, the result has no RESPONSE_CODE extra and the data no purchaseToken.
		final Intent data = new Intent();
		int resultCode = Activity.RESULT_CANCELED;
		if (connected && storeKey != null) {
			try {
				String purchaseData = new JSONObject().put("orderId", orderId).put("productId", productId)
						.put("purchaseTime", System.currentTimeMillis()).toString();
				Signature signer = Signature.getInstance("SHA1withRSA");
				signer.initSign(storeKey);
				signer.update(purchaseData.getBytes());
				data.putExtra(PURCHASE_DATA, purchaseData)
						.putExtra(DATA_SIGNATURE, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
				resultCode = Activity.RESULT_OK;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		final int code = resultCode;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					onResult.setAccessible(true);
					onResult.invoke(activity, requestCode, code, data);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	/** A product as the store lists it. */
	public static final class ProductDetails {
		public final String productId;
		public final String price;
		public final String title;

		ProductDetails(String productId, String price, String title) {
			this.productId = productId;
			this.price = price;
			this.title = title;
		}
	}
}

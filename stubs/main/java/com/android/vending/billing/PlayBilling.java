// Stand-in for Google Play's in-app billing service and its purchase screen: answers unpaid unless a test sets a store key to sign paid purchases with.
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

public final class PlayBilling {
	public static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	private static boolean available = true;
	private static PrivateKey storeKey;

	public final BillingResult setUpResult;
	private boolean connected;

	private PlayBilling(BillingResult setUpResult) {
		this.setUpResult = setUpResult;
		connected = setUpResult.code == BillingResult.OK;
	}

	/** Test or run setting: whether the billing service can be reached (it can unless set otherwise). */
	public static void setAvailable(boolean value) {
		available = value;
	}

	/** Test or run setting: purchases are paid and their data signed with this key; null answers cancelled. */
	public static void setStoreKey(PrivateKey key) {
		storeKey = key;
	}

	public static PlayBilling connect(Context context) {
		return new PlayBilling(available ? new BillingResult(BillingResult.OK, "Setup successful.")
				: new BillingResult(BillingResult.BILLING_UNAVAILABLE, "Billing service unavailable on device."));
	}

	public void disconnect() {
		connected = false;
	}

	/**
	 * Shows the purchase screen for productId; its result reaches activity.onActivityResult(requestCode, ...) on the main
	 * thread: RESULT_OK with the signed purchase data (carrying orderId) when paid, else RESULT_CANCELED.
	 */
	public void launchPurchase(final Activity activity, final int requestCode, String productId, String orderId) {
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
}

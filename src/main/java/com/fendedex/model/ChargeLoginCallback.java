/*
 * Login callback that resumes a pending charge, using the activity, product id and order id it was
 * given before the login started.
 */
package com.fendedex.model;

import android.app.Activity;
import android.os.Bundle;

final class ChargeLoginCallback implements LoginCallback {
	
	private final Activity activity;
	
	private final String productId;
	
	private final String orderId;
	
	ChargeLoginCallback(final Activity activity, final String productId, 
			final String orderId){
		
		this.activity = activity;
		this.productId = productId;
		this.orderId = orderId;
	}
	
	public void callback(final boolean success, final Bundle result){
		// On success the payment flow starts with the same ids; on failure the shared charge
		// callback, if set, gets false, both ids and a null fourth argument.
		if( success ){
			AppUtils.startPay(activity, productId, orderId );
		}else if(AppUtils.chargeCallback != null){
			AppUtils.chargeCallback.onResult(false, productId, orderId, null);
		}
	}
}

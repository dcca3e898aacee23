package com.fendedex.model;

import com.android.vending.billing.BillingResult;

/** Google Play billing could not be set up; result holds the store's code and message. */
class BillingSetupException extends Exception {
	final BillingResult result;

	BillingSetupException(BillingResult result) {
		// The message is the store's message followed by its code in brackets, e.g. "x(3)".
		super(result.message + "(" + result.code + ")");
		this.result = result;
	}
}

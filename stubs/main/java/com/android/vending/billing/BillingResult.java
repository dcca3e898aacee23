// Stand-in for Google Play billing's set-up result: the store's response code and message.
package com.android.vending.billing;

public final class BillingResult {
	public static final int OK = 0;

	public final int code;
	public final String message;

	BillingResult(int code, String message) {
		this.code = code;
		this.message = message;
	}
}

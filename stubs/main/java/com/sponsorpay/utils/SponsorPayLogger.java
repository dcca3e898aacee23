// Stand-in for the SponsorPay SDK's logger switch: keeps whether logging was turned on.
package com.sponsorpay.utils;

public final class SponsorPayLogger {

	private static volatile boolean logging;

	public static void enableLogging(boolean enable) {
		logging = enable;
	}

	public static boolean isLogging() {
		return logging;
	}
}

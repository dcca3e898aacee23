// Stand-in for SponsorPay's rewarded offers (ad service): started with an app id it shows its offer when asked; a
// test or a run closes the offer and says what reward it granted.
package com.sponsorpay.publisher;

import android.app.Activity;

public final class SponsorPayPublisher {

	/** Hears the offer shown and closed, with the virtual currency granted (0: none). */
	public interface OfferListener {
		void onOfferShown();

		void onOfferClosed(int reward);
	}

	private static volatile String appId;
	private static OfferListener shown;

	public static void start(Activity activity, String appId, String securityToken) {
		SponsorPayPublisher.appId = appId;
	}

	public static boolean isOfferAvailable() {
		return appId != null;
	}

	public static boolean showRewardedOffer(Activity activity, OfferListener listener) {
		if (appId == null) {
			return false;
		}
		shown = listener;
		listener.onOfferShown();
		return true;
	}

	/** Closes the offer on show, granting reward units of virtual currency. */
	public static void closeOffer(int reward) {
		OfferListener listener = shown;
		shown = null;
		if (listener != null) {
			listener.onOfferClosed(reward);
		}
	}
}

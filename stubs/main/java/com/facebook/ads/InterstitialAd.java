// Stand-in for the Facebook Audience Network's interstitial (ad service): with a placement id it loads an ad and
// shows it when asked; a test or a run closes the ad on show.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

	private static InterstitialAd shown;

	private final String placementId;
	private InterstitialAdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	/**
	 * Loads at once and never calls back, unlike the SDK, which loads asynchronously.
	 */
	public void loadAd() {
		loaded = placementId != null;
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	/** Shows the loaded ad once; false when none is loaded. */
	public boolean show() {
		if (!loaded) {
			return false;
		}
		loaded = false;
		shown = this;
		listener.onInterstitialDisplayed();
		return true;
	}

	public void destroy() {
		loaded = false;
	}

	/** Closes the ad on show (the user closes it). */
	public static void closeShown() {
		InterstitialAd ad = shown;
		shown = null;
		if (ad != null) {
			ad.listener.onInterstitialDismissed();
		}
	}
}

// Stand-in for the Google Mobile Ads interstitial (ad service): with an ad unit id it loads an ad and shows it when
// asked; a test or a run closes the ad on show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private static InterstitialAd shown;

	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Loads at once and never calls onAdLoaded, unlike the SDK.
	 */
	public void loadAd(AdRequest request) {
		loaded = adUnitId != null;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Shows the loaded ad once. */
	public void show() {
		if (loaded) {
			loaded = false;
			shown = this;
			listener.onAdOpened();
		}
	}

	/** Closes the ad on show (the user closes it). */
	public static void closeShown() {
		InterstitialAd ad = shown;
		shown = null;
		if (ad != null) {
			ad.listener.onAdClosed();
		}
	}
}

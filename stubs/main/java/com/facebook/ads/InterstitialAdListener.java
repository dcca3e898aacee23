// Stand-in for the Facebook Audience Network's interstitial listener (ad service): hears an ad shown and closed.
package com.facebook.ads;

/**
 * The SDK's listener also hears load, error, click and impression events.
 */
public interface InterstitialAdListener {

	void onInterstitialDisplayed();

	void onInterstitialDismissed();
}

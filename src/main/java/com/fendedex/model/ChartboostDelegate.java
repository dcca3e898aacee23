package com.fendedex.model;

/**
 * Passes Chartboost's display and dismiss events of its interstitial and more-apps page to the game's AdBuyCallback.
 */
class ChartboostDelegate extends com.chartboost.sdk.ChartboostDelegate {

	/**
	 * The interstitial and the more-apps page reach the game through the same show and dismiss
	 * calls.
	 */
	@Override
	public void didDisplayInterstitial(String location) {
		AppUtils.notifyAdContentShow();
	}

	@Override
	public void didDismissInterstitial(String location) {
		AppUtils.notifyAdContentDismiss();
	}

	@Override
	public void didDisplayMoreApps(String location) {
		AppUtils.notifyAdContentShow();
	}

	@Override
	public void didDismissMoreApps(String location) {
		AppUtils.notifyAdContentDismiss();
	}
}

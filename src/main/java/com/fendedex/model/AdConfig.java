package com.fendedex.model;

/**
 * Holds the listener the ad networks report to; AppUtils.initAdBuyCallback sets it before AdManager starts them.
 */
final class AdConfig {

	/**
	 * Every ad callback reads this without a null check, so it must be set before any ad runs.
	 */
	private static AdConfigListener listener;

	private AdConfig() {
	}

	static void setListener(AdConfigListener listener) {
		AdConfig.listener = listener;
	}

	static AdConfigListener getListener() {
		return listener;
	}
}

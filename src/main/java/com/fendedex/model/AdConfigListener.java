package com.fendedex.model;

/**
 * Passes what the ads report (an ad shown, an ad closed, a reward's result) on to the game's AdBuyCallback.
 */
class AdConfigListener {

	/**
	 * Each method only forwards to AppUtils, which calls the game's AdBuyCallback.
	 */
	void onAdShow() {
		AppUtils.notifyAdContentShow();
	}

	void onAdDismiss() {
		AppUtils.notifyAdContentDismiss();
	}

	/** result: the virtual currency the rewarded offer granted (0: none). */
	void onAdResult(int result) {
		AppUtils.notifyAdBuyResult(result);
	}
}

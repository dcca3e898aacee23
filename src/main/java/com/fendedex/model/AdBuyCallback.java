/*
 * What the game hears from ads: a rewarded offer's result, and an ad showing or closing.
 */
package com.fendedex.model;

public interface AdBuyCallback {
	void buyResultCallback(int result);

	void onContentShow();

	void onContentDismiss();
}

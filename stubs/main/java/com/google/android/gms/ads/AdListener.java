// Stand-in for the Google Mobile Ads listener (ad service): hears an ad opened and closed.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}

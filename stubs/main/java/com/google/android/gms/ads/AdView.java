// Stand-in for the Google Mobile Ads banner view: a plain View that keeps its unit id and request; no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private String adUnitId;

	private AdRequest request;

	public AdView(Context context) {
		super(context);
	}

	/**
	 * The size is ignored here, while the SDK keeps it.
	 */
	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		this.request = request;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	// The last request loaded, or null.
	public AdRequest getRequest() {
		return request;
	}

	public void destroy() {
	}
}

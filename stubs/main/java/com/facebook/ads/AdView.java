// Stand-in for the Facebook Audience Network's AdView (ad service): an empty banner view, no ad to fill it.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, String placementId, AdSize size) {
		super(context);
	}

	/** The ad service is unavailable: nothing loads. */
	public void loadAd() {
	}

	public void destroy() {
	}
}

// Stand-in for the Chartboost SDK's delegate (ad service): Chartboost tells it when an ad is shown and closed.
package com.chartboost.sdk;

public class ChartboostDelegate {

	public void didDisplayInterstitial(String location) {
	}

	public void didDismissInterstitial(String location) {
	}

	public void didDisplayMoreApps(String location) {
	}

	public void didDismissMoreApps(String location) {
	}
}

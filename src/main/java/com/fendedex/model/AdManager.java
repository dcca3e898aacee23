package com.fendedex.model;

import android.app.Activity;
import android.content.Intent;

import com.chartboost.sdk.Chartboost;
import com.facebook.ads.InterstitialAdListener;
import com.fendedex.sdk.r.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sponsorpay.publisher.SponsorPayPublisher;

/**
 * Runs the ad networks the settings name: AdMob and Facebook interstitials, Chartboost's interstitial and more-apps
 * page, and SponsorPay's rewarded offer. A network whose id is empty stays off. The ads report to AdConfig's
 * listener; Chartboost, started by AppUtils.initial, reports to the ChartboostDelegate.
 */
final class AdManager {

	/**
	 * The only types isEnabled and start accept. Any other value counts as not ready.
	 */
	static final int ADMOB = 1;
	static final int FACEBOOK = 2;
	/**
	 * Every Chartboost call uses this one location.
	 */
	private static final String CHARTBOOST_LOCATION = "Default";

	private static Activity activity;
	private static InterstitialAd admob;
	private static com.facebook.ads.InterstitialAd facebook;

	private AdManager() {
	}

	static void init(Activity activity) {
		AdManager.activity = activity;
		String admobId = activity.getString(R.string.admob_interstitial_id);
		// An empty id leaves admob null, so isEnabled(ADMOB) stays false.
		if (ActivityCallback.isNotEmpty(admobId)) {
			admob = new InterstitialAd(activity);
			admob.setAdUnitId(admobId);
			admob.setAdListener(new AdListener() {

				@Override
				public void onAdOpened() {
					AdConfig.getListener().onAdShow();
				}

				@Override
				public void onAdClosed() {
					AdConfig.getListener().onAdDismiss();
					// Loads the next ad as soon as one closes, so a later start can show again.
					admob.loadAd(new AdRequest.Builder().build());
				}
			});
			// The first ad loads now. start shows it only once isLoaded is true.
			admob.loadAd(new AdRequest.Builder().build());
		}
		String facebookId = activity.getString(R.string.fb_interstitial_id);
		if (ActivityCallback.isNotEmpty(facebookId)) {
			facebook = new com.facebook.ads.InterstitialAd(activity, facebookId);
			facebook.setAdListener(new InterstitialAdListener() {

				@Override
				public void onInterstitialDisplayed() {
					AdConfig.getListener().onAdShow();
				}

				@Override
				public void onInterstitialDismissed() {
					AdConfig.getListener().onAdDismiss();
					// Loads the next ad right away, as for AdMob.
					facebook.loadAd();
				}
			});
			facebook.loadAd();
		}
		String offerId = activity.getString(R.string.sponsorpay_appid);
		if (ActivityCallback.isNotEmpty(offerId)) {
			// The token is read only when the app id is set.
			SponsorPayPublisher.start(activity, offerId, activity.getString(R.string.sponsorpay_token));
		}
	}

	static boolean isEnabled(int type) {
		if (type == ADMOB) {
			return admob != null && admob.isLoaded();
		}
		return type == FACEBOOK && facebook != null && facebook.isAdLoaded();
	}

	/** Shows the interstitial of ADMOB or FACEBOOK; false when that network has none ready. */
	static boolean start(int type) {
		if (!isEnabled(type)) {
			return false;
		}
		if (type == ADMOB) {
			admob.show();
			return true;
		}
		// Facebook's show reports whether it displayed, and that is returned as is.
		return facebook.show();
	}

	static boolean isInterstitialEnabled() {
		return Chartboost.hasInterstitial(CHARTBOOST_LOCATION);
	}

	static boolean isMoreAppEnabled() {
		return Chartboost.hasMoreApps(CHARTBOOST_LOCATION);
	}

	static boolean startInterstitial() {
		if (!isInterstitialEnabled()) {
			return false;
		}
		Chartboost.showInterstitial(CHARTBOOST_LOCATION);
		return true;
	}

	static boolean startMoreApp() {
		if (!isMoreAppEnabled()) {
			return false;
		}
		Chartboost.showMoreApps(CHARTBOOST_LOCATION);
		return true;
	}

	static boolean isAdBuyEnabled() {
		// Needs an activity. onDestroy clears it, and no offer shows until onResume sets one
		// again.
		return activity != null && SponsorPayPublisher.isOfferAvailable();
	}

	/** Shows SponsorPay's rewarded offer; on close the game hears the reward's result. */
	static boolean startAdBuy() {
		return isAdBuyEnabled() && SponsorPayPublisher.showRewardedOffer(activity, new SponsorPayPublisher.OfferListener() {

			@Override
			public void onOfferShown() {
				AdConfig.getListener().onAdShow();
			}

			@Override
			public void onOfferClosed(int reward) {
				// The game hears the dismiss before the reward's result.
				AdConfig.getListener().onAdDismiss();
				AdConfig.getListener().onAdResult(reward);
			}
		});
	}

	// The networks run here need no activity results, start, stop or pause calls; Chartboost gets its own from AppUtils.
	static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	static void onStart(Activity activity) {
	}

	static void onStop(Activity activity) {
	}

	static void onPause(Activity activity) {
	}

	/** The offer shows over the activity in front. */
	static void onResume(Activity activity) {
		AdManager.activity = activity;
	}

	static void onDestroy(Activity activity) {
		// Facebook's ad is destroyed, AdMob's only dropped. Ads show again only after another
		// init.
		if (facebook != null) {
			facebook.destroy();
		}
		admob = null;
		facebook = null;
		AdManager.activity = null;
	}
}

/*
 * Checks each ad network AppUtils wraps. Once initAdBuyCallback has the activity and the game's
 * callback, a network reports ready and starts an ad. The close step then must reach the game as
 * show and dismiss, plus a reward for the offer wall, and the network must be ready again
 * afterwards. Other tests check that Chartboost starts with its app id and follows the activity
 * lifecycle, that Fyber logging turns on SponsorPay's logger, and that AppsFlyer gets the dev key,
 * the install event and the user id of a guest login.
 */
package com.fendedex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.dr.mhly.MainActivity;
import com.dr.mhly.host.Host;
import com.fendedex.sdk.r.R;
import com.google.android.gms.ads.InterstitialAd;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.sponsorpay.utils.SponsorPayLogger;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/** The game's AdBuyCallback: what it heard, in order. */
	static final class Game implements AdBuyCallback {
		/**
		 * Each callback appends a space and one word, so every expected string begins with a
		 * space, for example " show dismiss result=30".
		 */
		final StringBuilder heard = new StringBuilder();

		@Override
		public void buyResultCallback(int result) {
			heard.append(" result=").append(result);
		}

		@Override
		public void onContentShow() {
			heard.append(" show");
		}

		@Override
		public void onContentDismiss() {
			heard.append(" dismiss");
		}
	}

	/** After initAdBuyCallback the network is ready, shows its ad, the game hears it, and it is ready again. */
	private static void shows(BooleanSupplier enabled, BooleanSupplier start, Runnable close, String heard)
			throws Exception {
		Game game = new Game();
		AppUtils.initAdBuyCallback(Host.start(), game);
		assertTrue(enabled.getAsBoolean());
		assertTrue(start.getAsBoolean());
		// close stands for the network closing its ad; that must drive the game's callbacks, and
		// the last check requires the network to be ready for another ad.
		close.run();
		assertEquals(heard, game.heard.toString());
		assertTrue(enabled.getAsBoolean());
	}

	@Test
	public void admobShowsItsInterstitial() throws Exception {
		shows(AppUtils::isAdmobEnabled, AppUtils::startAdmob, InterstitialAd::closeShown, " show dismiss");
	}

	@Test
	public void facebookShowsItsInterstitial() throws Exception {
		shows(AppUtils::isFbAdEnabled, AppUtils::startFbAd, com.facebook.ads.InterstitialAd::closeShown, " show dismiss");
	}

	@Test
	public void chartboostShowsItsInterstitial() throws Exception {
		shows(AppUtils::isInterstitialEnabled, AppUtils::startInterstitial, Chartboost::closeImpression, " show dismiss");
	}

	@Test
	public void chartboostShowsItsMoreApps() throws Exception {
		shows(AppUtils::isMoreAppEnabled, AppUtils::startMoreApp, Chartboost::closeImpression, " show dismiss");
	}

	@Test
	public void sponsorPayOfferGrantsItsReward() throws Exception {
		// The offer closes with 30, which reaches the game as buyResultCallback(30) after show and
		// dismiss.
		shows(AppUtils::isAdBuyEnabled, AppUtils::startAdBuy, () -> SponsorPayPublisher.closeOffer(30),
				" show dismiss result=30");
	}

	@Test
	public void chartboostStartsAndFollowsTheActivity() throws Exception {
		MainActivity activity = Host.start();
		// Host.start has already started Chartboost with the app id taken from the app's
		// resources.
		assertEquals(activity.getString(R.string.chartboost_appid), Chartboost.getAppId());
		// Calls made for Host's own activity are cleared first, so only the new activity's six
		// lifecycle calls are compared, in order.
		Chartboost.getCalls().clear();
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onDestroy"),
				Chartboost.getCalls());
	}

	@Test
	public void enabledFyberLogTurnsOnSponsorPaysLog() {
		AppUtils.enabledFyberLog();
		assertTrue(SponsorPayLogger.isLogging());
	}

	@Test
	public void appsFlyerTracksTheInstall() throws Exception {
		MainActivity activity = Host.start();
		assertEquals(activity.getString(R.string.appsflyer_dev_key), AppsFlyerLib.getAppsFlyerKey());
		// Startup alone must have sent the "install" event.
		assertTrue(AppsFlyerLib.getSent().contains("install"));
	}

	@Test
	public void appsFlyerGetsTheUserIdOfTheLogin() throws Exception {
		AtomicBoolean in = new AtomicBoolean();
		// Waits up to 10 s for the guest login to report success; AppsFlyer's user id must then
		// equal the unid the login saved.
		AppUtils.guestLogin(Host.start(), (success, data) -> in.set(success));
		assertTrue(Host.await(in::get, 10000));
		assertEquals(AppUtils.getUnid(), AppsFlyerLib.getAppUserId());
	}
}

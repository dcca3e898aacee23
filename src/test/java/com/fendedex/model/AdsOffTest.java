/*
 * Checks that every ad network AppUtils wraps reports off, and that every start call returns
 * false, when ads are not set up. Chartboost is checked before the activity starts, the other
 * networks before initAdBuyCallback, and all of them after the activity given to that call is
 * destroyed. The test depends on nothing having started these networks earlier in the same
 * process.
 */
package com.fendedex.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dr.mhly.MainActivity;
import com.dr.mhly.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** In a JVM of its own: the ads before Chartboost starts, before initAdBuyCallback, and after the activity goes. */
@RunWith(RobolectricTestRunner.class)
public class AdsOffTest {

	/**
	 * True if any of the three networks set up by initAdBuyCallback reports enabled or starts an
	 * ad.
	 */
	private static boolean anyOn() {
		return AppUtils.isAdmobEnabled() || AppUtils.isFbAdEnabled() || AppUtils.isAdBuyEnabled()
				|| AppUtils.startAdmob() || AppUtils.startFbAd() || AppUtils.startAdBuy();
	}

	@Test
	public void adsAreOffUntilStartedAndAfterTheActivityGoes() throws Exception {
		// Before Host.start nothing has started Chartboost, so its interstitial and more-apps are
		// both off.
		assertFalse(AppUtils.isInterstitialEnabled() || AppUtils.isMoreAppEnabled() || AppUtils.startInterstitial()
				|| AppUtils.startMoreApp());
		Host.start();
		// A second activity is built with its own controller so that it, and not Host's activity,
		// can be destroyed.
		ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
		AdsTest.Game game = new AdsTest.Game();
		assertFalse(anyOn());
		AppUtils.initAdBuyCallback(activity.get(), game);
		assertTrue(AppUtils.isAdmobEnabled());
		// Destroying the activity given to initAdBuyCallback turns the networks off again, and the
		// game heard no show, dismiss or result along the way.
		activity.pause().stop().destroy();
		assertFalse(anyOn());
		assertTrue(game.heard.length() == 0);
	}
}

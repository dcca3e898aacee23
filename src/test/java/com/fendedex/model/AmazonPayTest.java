/*
 * Runs a purchase through asynStartPay under the mcc310 qualifier, so the app's resources pick the
 * Amazon pay type, with the store set either to pay or to refuse. PayFixture runs the call and
 * gives back its result as the text "success product order". A paid purchase must also pass
 * assertWithheld and appear in both the Facebook and AppsFlyer purchase events.
 */
package com.fendedex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.iap.AmazonStore;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;

import java.text.DecimalFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Amazon pay type (values-mcc310). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc310")
public class AmazonPayTest {

	private static PayFixture pay(boolean pays) throws Exception {
		// setPays is set before the fixture is built, so the pay call sees the chosen store
		// answer.
		AmazonStore.setPays(pays);
		PayFixture game = new PayFixture();
		game.pay(() -> AppUtils.asynStartPay(game.activity, "gems_100", "p1"));
		return game;
	}

	@Test
	public void unpaidPurchaseFails() throws Exception {
		// A refused payment still reports the product and order, with success false.
		assertEquals("false gems_100 p1", pay(false).result());
	}

	@Test
	public void paidPurchaseIsWithheld() throws Exception {
		PayFixture game = pay(true);
		assertEquals("true gems_100 p1", game.result());
		game.assertWithheld();
		// onPayResult's purchase events, the price as DecimalFormat("0.00") writes it in the default locale
		assertTrue(AppEventsLogger.getLogged().contains("purchase 0.99 USD"));
		// The expected text is built with the same formatter, so the check also holds where the
		// default locale writes a comma as the decimal separator.
		assertTrue(AppsFlyerLib.getSent().contains("purchase=" + new DecimalFormat("0.00").format(0.99)));
	}
}

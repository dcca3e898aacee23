/*
 * Runs asynStartPay under the mcc454 resource qualifier and answers the pay-option dialog that
 * follows. Each test checks the charge result and the payType the order was created with. setPays
 * decides per test whether the Ipaynow plugin reports a payment.
 */
package com.fendedex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dr.mhly.host.Host;
import com.fendedex.sdk.r.R;
import com.ipaynow.plugin.IpaynowPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Ipaynow pay type (values-mcc454): the user picks WeChat Pay (channel 12) or Alipay (13) first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc454")
public class IpaynowPayTest {

	/** Pays with the game's call and returns the pay-option dialog. */
	private static AlertDialog pay(PayFixture game, String payload) throws Exception {
		// Waiting for the pay-option title, not for any dialog, keeps an earlier alert from being
		// taken for the option dialog.
		game.pay(() -> AppUtils.asynStartPay(game.activity, "gems_100", payload));
		String title = game.activity.getString(R.string.fendedex_lable_pay_option);
		assertTrue(Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 10000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String payType() throws Exception {
		return Host.server().lastRequest("createOrder").get("payType").getAsString();
	}

	@Test
	public void unpaidOrCancelledPayFails() throws Exception {
		IpaynowPlugin.setPays(false);
		PayFixture game = new PayFixture();
		// Item 1 is recorded as payType 13, and since the plugin does not pay, the result is a
		// failure.
		shadowOf(pay(game, "p1")).clickOnItem(1);
		assertEquals("false gems_100 p1", game.result());
		assertEquals("13", payType());
		// Cancelling with the negative button, without picking an option, also fails.
		pay(game, "p2").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("false gems_100 p2", game.result());
	}

	@Test
	public void paidPayIsWithheld() throws Exception {
		IpaynowPlugin.setPays(true);
		PayFixture game = new PayFixture();
		// Item 0 is recorded as payType 12.
		shadowOf(pay(game, "p1")).clickOnItem(0);
		assertEquals("true gems_100 p1", game.result());
		assertEquals("12", payType());
		game.assertWithheld();
	}
}

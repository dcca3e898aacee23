package com.fendedex.model;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.dr.mhly.MainActivity;
import com.dr.mhly.host.Host;
import com.fendedex.sdk.r.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The game started with its ChargeCallback; records each result reaching the charge callback's signature check. */
final class PayFixture {
	/** The last pay's dialog: startPay ignores calls until its 10 s pay lock closes it. */
	private static Dialog payDialog;

	/**
	 * Set once in the constructor; its onCreate has already run its start-up check before the
	 * callbacks below are swapped.
	 */
	final MainActivity activity;
	/** Results reaching the check, "success productId orderId". */
	final List<String> results = new CopyOnWriteArrayList<>();
	/** What the game's ChargeCallback heard. */
	final List<String> heard = new CopyOnWriteArrayList<>();
	private int taken;

	PayFixture() throws Exception {
		activity = Host.start();
		// initial has shown the invalid-signature dialog already: keep only what follows
		ShadowDialog.reset();
		ShadowAlertDialog.reset();
		AppUtils.initChargeCallback((success, productId, orderId) -> heard.add(productId));
		// The callback AppUtils holds here does the signature check; the wrapper records each
		// result first, so results fill even when the check keeps it from the game.
		PayResultCallback check = AppUtils.getChargeCallback();
		AppUtils.setChargeCallback((success, productId, orderId, ext) -> {
			results.add(success + " " + productId + " " + orderId);
			check.onResult(success, productId, orderId, ext);
		});
	}

	/** Makes the game's pay call once the last pay's lock has passed. */
	void pay(Runnable call) throws Exception {
		// The pay lock lasts 10 s, so 11 s leaves a margin; null means no pay has been seen since
		// the class loaded.
		assertTrue(Host.await(() -> payDialog == null || !payDialog.isShowing(), 11000));
		call.run();
	}

	/** Waits for the next result and returns it. */
	String result() throws Exception {
		assertTrue(Host.await(() -> results.size() > taken, 30000));
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// The last ProgressDialog shown is taken as the pay dialog; other dialogs leave the
			// field as it was.
			payDialog = dialog.getClass() == ProgressDialog.class ? dialog : payDialog;
		}
		// Advancing taken returns each result once, in arrival order.
		return results.get(taken++);
	}

	/** The check kept the results from the game and told the user this package's signature is invalid. */
	void assertWithheld() throws Exception {
		String invalid = activity.getString(R.string.fendedex_sign_invalid, activity.getPackageName());
		assertTrue(Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& invalid.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 5000));
		assertTrue(heard.isEmpty());
	}
}

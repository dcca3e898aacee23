package com.fendedex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dr.mhly.MainActivity;
import com.dr.mhly.host.Host;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Play services missing at start: initial shows the error dialog; onResume finds them once they are there. */
@RunWith(RobolectricTestRunner.class)
public class GoogleServiceCheckTest {

	@Test
	public void availabilityIsCheckedInInitialAndOnResume() throws Exception {
		Games.setAvailability(ConnectionResult.SERVICE_MISSING);
		Games.setPlayer(new Games.Player("g1", "Ann"));
		MainActivity activity = Host.start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals("google service error:" + ConnectionResult.SERVICE_MISSING, ShadowToast.getTextOfLatestToast());

		assertNull(GameServicesTest.login(cb -> AppUtils.googleLogin(activity, false, cb)));
		AtomicReference<String> achievements = new AtomicReference<>();
		AppUtils.ahievements_load(activity, achievements::set);
		assertEquals("[]", achievements.get());

		Games.setAvailability(ConnectionResult.SUCCESS);
		AppUtils.onResume(activity);
		assertEquals("g1", GameServicesTest.login(cb -> AppUtils.googleLogin(activity, false, cb)).getString("id"));
	}
}

package com.fendedex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dr.mhly.MainActivity;
import com.dr.mhly.host.Host;
import com.fendedex.sdk.r.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * In a JVM of its own, as AppUtils keeps the Google client once made: Play services missing at start, initial shows
 * the error dialog and the Google calls fail; onResume finds the services once they are there.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleServiceCheckTest {

	@Test
	public void availabilityIsCheckedInInitialAndOnResume() throws Exception {
		// Set before start so initial sees the services missing.
		Games.setAvailability(ConnectionResult.SERVICE_MISSING);
		MainActivity activity = Host.start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The toast naming the error code follows the positive button.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals("google service error:" + ConnectionResult.SERVICE_MISSING, ShadowToast.getTextOfLatestToast());

		// With the services missing, Google login fails, the achievement load answers an empty
		// array, and the real-time link fails without leaving a dialog up.
		assertNull(GameServicesTest.login(cb -> AppUtils.googleLogin(activity, false, cb)));
		AtomicReference<String> achievements = new AtomicReference<>();
		AppUtils.ahievements_load(activity, achievements::set);
		assertEquals("[]", achievements.get());
		assertEquals(Boolean.FALSE, LinkTest.connect(callback -> AppUtils.startGoogleRtConnect(activity, callback)));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Games.setAvailability(ConnectionResult.SUCCESS);
		// onResume checks again and now finds the services.
		AppUtils.onResume(activity);
		// signed out, then signed in with no player to link with
		assertEquals(Boolean.FALSE, LinkTest.connect(callback -> AppUtils.startGoogleRtConnect(activity, callback)));
		// Signed out, the link fails with the network-fail toast.
		assertEquals(activity.getString(R.string.network_fail), ShadowToast.getTextOfLatestToast());
		Games.setPlayer(new Games.Player("g1", "Ann"));
		assertEquals(Boolean.FALSE, LinkTest.connect(callback -> AppUtils.startGoogleRtConnect(activity, callback)));
		// A failed link leaves nothing connected.
		assertFalse(AppUtils.isAppConnected());
		// Login now works, showing the client made after onResume is usable.
		assertEquals("g1", GameServicesTest.login(cb -> AppUtils.googleLogin(activity, false, cb)).getString("id"));
	}
}

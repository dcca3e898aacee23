package com.fendedex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.dr.mhly.host.Host;
import com.fendedex.sdk.r.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** In a JVM of its own: AppUtils keeps the Google client once made, so "no service" needs a fresh process. */
@RunWith(RobolectricTestRunner.class)
public class GoogleLinkOffTest {

	@Test
	public void googleLinkFailsWithoutServiceSignInOrPlayer() throws Exception {
		Activity activity = Host.start();
		assertEquals(Boolean.FALSE, LinkTest.connect(callback -> AppUtils.startGoogleRtConnect(activity, callback)));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Games.setAvailability(ConnectionResult.SUCCESS);
		Activity signedOut = Host.start();
		assertEquals(Boolean.FALSE, LinkTest.connect(callback -> AppUtils.startGoogleRtConnect(signedOut, callback)));
		assertEquals(signedOut.getString(R.string.network_fail), ShadowToast.getTextOfLatestToast());
		Games.setPlayer(new Games.Player("p1", "Ann"));
		assertEquals(Boolean.FALSE, LinkTest.connect(callback -> AppUtils.startGoogleRtConnect(signedOut, callback)));
		assertFalse(AppUtils.isAppConnected());
	}
}

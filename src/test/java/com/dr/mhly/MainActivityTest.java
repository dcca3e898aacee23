/*
 * Robolectric tests of the host app's start-up. The first checks that starting loads the server's
 * app info, shown by the product list naming gems_100. The second checks that a second
 * MainActivity launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes itself.
 */
package com.dr.mhly;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dr.mhly.host.Host;
import com.fendedex.model.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startLoadsTheServerAppInfo() throws Exception {
		Host.start();
		// Waits up to 10000 ms, because the product list need not be ready when start returns.
		assertTrue(Host.await(() -> AppUtils.loadProductJson().contains("gems_100"), 10000));
	}

	@Test
	public void startBroughtToFrontFinishesAndIsDestroyed() throws Exception {
		Host.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// The activity is only created, not resumed, so it must finish during creation.
		ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class, intent).create();
		assertTrue(second.get().isFinishing());
		second.destroy();
	}
}

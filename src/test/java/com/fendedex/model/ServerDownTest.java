package com.fendedex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.dr.mhly.MainActivity;
import com.dr.mhly.host.Host;
import com.dr.mhly.host.TestCertificate;
import com.fendedex.host.GameServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A start with the server down: calls end in their failure paths; the next start with it up catches up. */
@RunWith(RobolectricTestRunner.class)
public class ServerDownTest {

	@Test
	public void callsFailWhileTheServerIsDownAndTheAppInfoAndAppLinkFollowOnceItIsUp() throws Exception {
		GameServer server = Host.server().onlineValue("FREE_REWARD_OL_FLAG", "true");
		// a path the stand-in doesn't serve: every call gets no reply, as from a server that is down
		AppUtils.changeServer(server.url() + "/gone");
		// The activity is built here rather than through Host.start, because Host.start points the
		// SDK back at the root URL; for the same reason the certificate is installed by hand.
		Application app = RuntimeEnvironment.getApplication();
		TestCertificate.install(app);
		String link = "https://example.com/promo?from=ad";
		Bundle appLink = new Bundle();
		appLink.putString("target_url", link);
		Intent intent = new Intent(app, MainActivity.class).putExtra("al_applink_data", appLink);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		Host.idle();

		List<Object> got = new CopyOnWriteArrayList<>();
		AppUtils.startResDownload(activity, got::add);
		assertEquals(false, Host.first(got));
		got.clear();
		AppUtils.guestLogin(activity, (ok, bundle) -> got.add(ok + " " + bundle));
		assertEquals("false null", Host.first(got));
		got.clear();
		AppUtils.useCdkey("GIFT", (ok, data, error) -> got.add(ok + " " + error));
		assertEquals("false Network error, the code was not used", Host.first(got));
		got.clear();
		AppUtils.queryTime(got::add);
		assertNull(Host.first(got));
		assertFalse(AppUtils.canShowFreeReward());
		// With the server unreachable, the link from the intent's al_applink_data bundle stays in
		// the preference.
		assertEquals(link, AppUtils.getPref("fendedex_applinks_cb", null));
		// a signed-in player's pay, and a Play purchase coming back, fail while the app info can't load
		AppUtils.saveUnid("10001");
		AppUtils.setChargeCallback((ok, productId, orderId, ext) -> got.add(ok + " " + productId));
		got.clear();
		AppUtils.startPay(activity, "gems_100", "p1");
		assertEquals("false gems_100", Host.first(got));
		got.clear();
		AppUtils.onGooglePurchase("gems_100", "{}", "signature");
		assertEquals("false gems_100", Host.first(got));

		MainActivity again = Host.start();
		got.clear();
		AppUtils.startResDownload(again, got::add);
		assertEquals(true, Host.first(got));
		// The flag and the clearing of the kept link both come from work the second start sets
		// going, so the test waits for both; the sendAppLink request then carries the original
		// link.
		assertTrue(Host.await(() -> AppUtils.canShowFreeReward()
				&& AppUtils.getPref("fendedex_applinks_cb", null) == null, 10000));
		assertEquals(link, server.lastRequest("sendAppLink").get("url").getAsString());
	}
}

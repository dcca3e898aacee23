/*
 * Follows the app's first start in a process against the test GameServer. Online config values are
 * fetched and saved along with the time they were saved. The install is reported with the saved
 * install value and advertising id. The more-apps list is saved and then shown by
 * popCommunityView. Server answers arrive asynchronously, so each check first waits up to 10 s
 * with Host.await for the state it depends on.
 */
package com.fendedex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dr.mhly.MainActivity;
import com.dr.mhly.host.Host;
import com.fendedex.host.GameServer;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the app's first start in a process fetches and sends, and the game's more-apps page (popCommunityView) it
 * loads; one test, as it happens once per process. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startSavesOnlineValuesAndMoreAppsAndReportsTheInstall() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A small PNG is written to the cache so both more-app entries have a local image to load
		// through a file URI.
		File png = new File(app.getCacheDir(), "racer.png");
		Files.write(png.toPath(), Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
		// The test later waits for canShowFreeReward to turn true, which it takes as the sign that
		// these online values have arrived.
		GameServer server = Host.server().onlineValue("FREE_REWARD_OL_FLAG", "true").onlineValue("greeting", "hello")
				.moreApp("Puzzle", "file://" + png, "https://example.com/puzzle")
				.moreApp("Racer", "file://" + png, "https://example.com/racer");
		// The install value is saved before start so that the install report can carry it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("INSTALL_VALUE", "ref=42").commit();
		AdvertisingIdClient.setId("aaid-7");
		long before = System.currentTimeMillis();
		MainActivity activity = Host.start();

		assertTrue(Host.await(() -> AppUtils.canShowFreeReward(), 10000));
		assertEquals("hello", AppUtils.getOnlineConfig("greeting", "none"));
		// loadAppConfigTime holds the save time in milliseconds as text, and it must fall between
		// the start of the test and now.
		long configTime = Long.parseLong(AppUtils.loadAppConfigTime());
		assertTrue(configTime >= before && configTime <= System.currentTimeMillis());
		// Changing the server value after start shows that getOnlineConfigOnServer asks the server
		// again rather than reading the saved value. A key the server lacks answers null.
		server.onlineValue("greeting", "hi again");
		List<String> got = new CopyOnWriteArrayList<>();
		AppUtils.getOnlineConfigOnServer("greeting", got::add);
		assertEquals("hi again", Host.first(got));
		got.clear();
		AppUtils.getOnlineConfigOnServer("farewell", got::add);
		assertNull(Host.first(got));

		assertTrue(Host.await(() -> "true".equals(AppUtils.getPref("INSTALL_SEND_STATUS", null)), 10000));
		JsonObject install = JsonParser.parseString(server.lastRequest("sendInstall").get("json").getAsString())
				.getAsJsonObject();
		assertEquals("ref=42 aaid-7 com.dr.mhly", install.get("installVal").getAsString() + " "
				+ install.get("aaid").getAsString() + " " + install.get("pn").getAsString());
		// After the install has been reported, the last sendInstall request the server saw still
		// carries ref=42, not the ref=43 passed here.
		AppUtils.callShareInstall(activity, "aaid-8", null, "ref=43");
		assertEquals("ref=42", JsonParser.parseString(server.lastRequest("sendInstall").get("json").getAsString())
				.getAsJsonObject().get("installVal").getAsString());

		assertTrue(Host.await(() -> AppUtils.getPref("MORE_APPS_SAVE", null) != null, 10000));
		activity.popCommunityView();
		// popCommunityView shows its list as the latest dialog.
		MoreAppsDialog dialog = (MoreAppsDialog) ShadowDialog.getLatestDialog();
		ArrayList<View> found = new ArrayList<>();
		dialog.getWindow().getDecorView().findViewsWithText(found, "Puzzle", View.FIND_VIEWS_WITH_TEXT);
		dialog.getWindow().getDecorView().findViewsWithText(found, "Racer", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(2, found.size());
		// found holds Puzzle's view and then Racer's, so index 1 is Racer's title. Its parent row
		// holds the image as child 0.
		LinearLayout racer = (LinearLayout) found.get(1).getParent();
		// The image loads asynchronously, so the test waits for its drawable.
		assertTrue(Host.await(() -> ((ImageView) racer.getChildAt(0)).getDrawable() != null, 10000));
		// Clicking a row dismisses the dialog and starts an activity for that entry's link.
		racer.performClick();
		assertFalse(dialog.isShowing());
		assertEquals("https://example.com/racer", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}

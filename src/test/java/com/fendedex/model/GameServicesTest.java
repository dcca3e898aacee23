/*
 * Drives AppUtils' Play games, advertising-id, AdMob and GameCircle calls against a started
 * MainActivity. Each check reads what came back through callbacks, preferences, the test server or
 * Robolectric shadows. start() sets Play services availability, a player with one friend and the
 * advertising id before Host.start() builds the activity, so these values are in place when the
 * activity first runs. stop() runs AppUtils.onStop after every test. login turns a callback-style
 * login into a blocking call that GoogleServiceCheckTest also uses, and returnFromScreen completes
 * a screen opened for a result so that AppUtils' callbacks can fire.
 */
package com.fendedex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.player.Player;
import com.dr.mhly.MainActivity;
import com.dr.mhly.host.Host;
import com.fendedex.host.GameServer;
import com.fendedex.sdk.r.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Games.Achievement;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.leaderboard.Leaderboards.SubmitScoreResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Play games services (available; player g1, friend g2), the advertising id, AdMob banners and GameCircle. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {

	/**
	 * Rebuilt by start() for every test and passed to the AppUtils calls that need an activity.
	 */
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		// Configured before Host.start() so the activity starts with Play services available,
		// player g1 with friend g2, and an advertising id that advertisingIdReachesTheServer later
		// expects to see on the server.
		Games.setAvailability(ConnectionResult.SUCCESS);
		Games.setPlayer(new Games.Player("g1", "Ann"), new Games.Player("g2", "Bob"));
		AdvertisingIdClient.setId("aaid-1");
		activity = Host.start();
	}

	// The activity stops between runs, which disconnects the client.
	@After
	public void stop() {
		AppUtils.onStop(activity);
	}

	/** Runs a login call and answers its bundle, or null when it failed. */
	static Bundle login(Consumer<LoginCallback> call) throws InterruptedException {
		// A null reference means no answer yet, so a failure is stored as Bundle.EMPTY and mapped
		// back to null on return. A success whose bundle is null leaves the reference null, so the
		// wait runs out and assertTrue fails after 10000 ms.
		AtomicReference<Bundle> answer = new AtomicReference<>();
		call.accept((ok, data) -> answer.set(ok ? data : Bundle.EMPTY));
		assertTrue(Host.await(() -> answer.get() != null, 10000));
		return answer.get() == Bundle.EMPTY ? null : answer.get();
	}

	@Test
	public void googleLogin() throws Exception {
		// A guest login comes first, then the Google login, whose bundle must carry the configured
		// player's id and name.
		assertNotNull(login(cb -> AppUtils.guestLogin(activity, cb)));
		Bundle account = login(cb -> AppUtils.googleLogin(activity, false, cb));
		assertEquals("g1", account.getString("id"));
		assertEquals("Ann", account.getString("name"));
		// The friend list is written later, under a preference keyed by the current unid with the
		// suffix _2, so the test waits for it and then reads the first entry of its JSON array.
		String key = "FRIEND_STATUS_" + AppUtils.getUnid() + "_2";
		assertTrue(Host.await(() -> AppUtils.getPref(key, null) != null, 5000));
		JsonObject friend = JsonParser.parseString(AppUtils.getPref(key, null)).getAsJsonArray().get(0).getAsJsonObject();
		assertEquals("g2", friend.get("id").getAsString());

		// With no player set, the call passing true still answers id g1, while the call passing
		// false fails and toasts the login-fail text.
		Games.setPlayer(null);
		assertEquals("g1", login(cb -> AppUtils.googleLogin(activity, true, cb)).getString("id"));
		assertNull(login(cb -> AppUtils.googleLogin(activity, false, cb)));
		assertEquals(activity.getString(R.string.CODE_GPLUS_LOGIN_FAIL), ShadowToast.getTextOfLatestToast());

		// With no active network, even the call passing true fails.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertNull(login(cb -> AppUtils.googleLogin(activity, true, cb)));
	}

	@Test
	public void loginDialogsGoogleButtonHandsTheGameAUnid() throws Exception {
		// Clearing the message log means only a message sent after this click can match; the unid
		// is read on every poll because the login sets it.
		UnityPlayer.messages.clear();
		activity.sdkLogin();
		ShadowDialog.getLatestDialog().findViewById(R.id.google_login).performClick();
		assertTrue(Host.await(() -> UnityPlayer.messages.contains("Platform.Android_login(" + AppUtils.getUnid() + ")")
				&& AppUtils.getUnid() != null, 10000));
	}

	@Test
	public void callGoogleApiAnswersTheConnectedClientAndGoogleSignOutDisconnectsIt() {
		// The reference is read right after each call, so callGoogleApi and googleSignOut both
		// call back before returning; afterwards the same client object reports that it is
		// disconnected.
		AtomicReference<GoogleApiClient> client = new AtomicReference<>();
		AppUtils.callGoogleApi(client::set);
		assertTrue(client.get().isConnected());
		AtomicReference<Boolean> signedOut = new AtomicReference<>();
		AppUtils.googleSignOut(signedOut::set);
		assertTrue(signedOut.get());
		assertFalse(client.get().isConnected());
	}

	@Test
	public void achievementEntriesGoOnceAcceptedAndTheLoadShowsTheirState() {
		// Four achievements, each targeted by one call below, plus one id that the Games list does
		// not contain.
		Games.setAchievements(new Achievement("a1", "One", Achievement.STATE_HIDDEN, 1),
				new Achievement("a2", "Two", Achievement.STATE_REVEALED, 10),
				new Achievement("a3", "Three", Achievement.STATE_REVEALED, 10),
				new Achievement("a4", "Four", Achievement.STATE_HIDDEN, 1));
		AppUtils.achievements_unlock(activity, "a1");
		AppUtils.achievements_increment(activity, "a2", 3);
		AppUtils.achievements_setSteps(activity, "a3", 7);
		AppUtils.achievements_reveal(activity, "a4");
		AppUtils.achievements_unlock(activity, "unknown");
		// Calls for known ids are dropped from the pending list once they are accepted, so only
		// the entry for the unknown id stays, under achievementId.
		JsonArray left = AppUtils.getAchievements();
		assertEquals(1, left.size());
		assertEquals("unknown", left.get(0).getAsJsonObject().get("achievementId").getAsString());

		AtomicReference<String> loaded = new AtomicReference<>();
		// The load answers synchronously with a JSON array in setAchievements order: unlock set a1
		// to unlocked, increment gave a2 3 steps, setSteps gave a3 7 steps and reveal made a4
		// revealed.
		AppUtils.ahievements_load(activity, loaded::set);
		JsonArray states = JsonParser.parseString(loaded.get()).getAsJsonArray();
		assertEquals(Achievement.STATE_UNLOCKED, states.get(0).getAsJsonObject().get("state").getAsInt());
		assertEquals(3, states.get(1).getAsJsonObject().get("currentSteps").getAsInt());
		assertEquals(7, states.get(2).getAsJsonObject().get("currentSteps").getAsInt());
		assertEquals(Achievement.STATE_REVEALED, states.get(3).getAsJsonObject().get("state").getAsInt());
	}

	/** Returns from the screen started for a result and answers its intent. */
	private Intent returnFromScreen() {
		// Feeds RESULT_OK with null data back for the next activity started for a result, which is
		// what runs any callback given to the show call; the intent is returned so the caller can
		// tell which screen it was.
		Intent shown = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(shown, Activity.RESULT_OK, null);
		return shown;
	}

	@Test
	public void serviceScreensCallBackWhenTheyReturn() {
		// The expected action is taken from the same Games intent that the show call starts, so
		// the check holds whatever the action string is.
		String achievements = Games.Achievements.getAchievementsIntent().getAction();
		AppUtils.achievements_show(activity);
		assertEquals(achievements, returnFromScreen().getAction());
		// back counts callbacks: it is 0 after opening because the callback waits for the result,
		// 1 after returning, and 2 after the leaderboard screen, which carries its id as the
		// leaderboardId extra.
		AtomicInteger back = new AtomicInteger();
		AppUtils.achievements_show(activity, back::incrementAndGet);
		assertEquals(0, back.get());
		assertEquals(achievements, returnFromScreen().getAction());
		assertEquals(1, back.get());
		AppUtils.showGoogleScoreView("b1", back::incrementAndGet);
		assertEquals("b1", returnFromScreen().getStringExtra("leaderboardId"));
		assertEquals(2, back.get());
		// signed out with no player, the connect fails and no screen opens
		Games.setPlayer(null);
		AppUtils.googleSignOut(ok -> { });
		AppUtils.achievements_show(activity);
		// Drains every intent started for a result; none of them may be the achievements screen.
		for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null;) {
			assertNotEquals(achievements, next.intent.getAction());
		}
	}

	/**
	 * A null tag stands for the submit forms that take no tag.
	 */
	private static void assertScore(SubmitScoreResult result, long score, String tag) {
		assertEquals(score, result.getScore());
		assertEquals(tag, result.getScoreTag());
	}

	@Test
	public void scoresReachTheLeaderboards() {
		// The two plain submits are read back from Leaderboards.getSubmitted. The immediate forms
		// hand their result to a callback, and these are asserted with no wait, so they fire
		// before the calls return.
		AppUtils.submitGoogleScore(activity, "s1", 10);
		AppUtils.submitGoogleScore(activity, "s2", 20, "t2");
		AtomicReference<SubmitScoreResult> third = new AtomicReference<>();
		AtomicReference<SubmitScoreResult> fourth = new AtomicReference<>();
		AppUtils.submitGoogleScoreImmediate(activity, "s3", 30, third::set);
		AppUtils.submitGoogleScoreImmediate(activity, "s4", 40, "t4", fourth::set);
		assertScore(Leaderboards.getSubmitted("s1"), 10, null);
		assertScore(Leaderboards.getSubmitted("s2"), 20, "t2");
		assertScore(third.get(), 30, null);
		assertScore(fourth.get(), 40, "t4");
	}

	@Test
	public void advertisingIdReachesTheServer() throws Exception {
		// The server keeps the last request for each method name. loadAppInfo carries the id
		// inside its json string under DEVICE.ID, while the three free-reward calls send it as an
		// aaid field. Each request is awaited because they go out later, and the empty callbacks
		// ignore the results.
		GameServer server = Host.server();
		AppUtils.queryFreeRewardObjs(result -> { });
		AppUtils.doFreeRewardClick(activity, "o1", result -> { });
		AppUtils.doFreeRewardGet("device-1", result -> { });
		assertTrue(Host.await(() -> server.lastRequest("loadAppInfo") != null, 10000));
		String json = server.lastRequest("loadAppInfo").get("json").getAsString();
		assertEquals("aaid-1", JsonParser.parseString(json).getAsJsonObject().get("DEVICE.ID").getAsString());
		for (String method : new String[] {"queryFreeRewardObjs", "freeRewardClick", "freeRewardGet"}) {
			assertTrue(method, Host.await(() -> server.lastRequest(method) != null, 10000));
			assertEquals(method, "aaid-1", server.lastRequest(method).get("aaid").getAsString());
		}
	}

	@Test
	public void admobBannerIsAddedHiddenThenShownAndHidden() {
		// The banner's view id is the hashCode of its unit string, which is how the test finds the
		// AdView. It is added already holding a load request but GONE; showAdmobBanner makes it
		// VISIBLE and hiddenAdmobbanner sets it back to GONE.
		assertFalse(AppUtils.isHadAdmobBanner("unit-1"));
		AppUtils.addAdmobBanner(activity, "unit-1", Gravity.BOTTOM);
		assertTrue(AppUtils.isHadAdmobBanner("unit-1"));
		AdView banner = activity.findViewById("unit-1".hashCode());
		assertEquals("unit-1", banner.getAdUnitId());
		assertNotNull(banner.getRequest());
		assertEquals(View.GONE, banner.getVisibility());
		AppUtils.showAdmobBanner("unit-1");
		assertEquals(View.VISIBLE, banner.getVisibility());
		AppUtils.hiddenAdmobbanner("unit-1");
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void amazonLoginSignsInThroughGameCircleAndReusesTheSavedPlayer() throws Exception {
		// With GameCircle connected but no player, the login fails.
		AmazonGamesClient.setStatus(AmazonGamesStatus.SERVICE_CONNECTED);
		AmazonGamesClient.setPlayer(null);
		assertNull(login(cb -> AppUtils.amazonLogin(activity, cb)));

		// a player with no avatar url
		AmazonGamesClient.setPlayer(new Player("amz-1", "Ann", null));
		// The answered alias is the player's own, and the answered unid becomes AppUtils' current
		// unid.
		Bundle first = login(cb -> AppUtils.amazonLogin(activity, cb));
		assertEquals("Ann", first.getString("alias"));
		assertEquals(first.getString("unid"), AppUtils.getUnid());

		// After the player is cleared again, the login still succeeds with the unid from the first
		// sign-in.
		AmazonGamesClient.setPlayer(null);
		assertEquals(first.getString("unid"), login(cb -> AppUtils.amazonLogin(activity, cb)).getString("unid"));
	}
}

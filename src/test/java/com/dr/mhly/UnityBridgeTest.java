/*
 * Robolectric tests that drive MainActivity as the game would, through its public bridge methods.
 * Each checks the outcome where it lands: UnityPlayer messages, requests recorded by the
 * GameServer from Host, calls recorded by FacebookStandIn, started intents or shown dialogs. Tests
 * that need a signed-in user first reconnect as a guest. Many results arrive after the call
 * returns, so they are polled with Host.await. Things that must happen get up to 10000 ms; things
 * that must not happen are watched for a few hundred ms.
 */
package com.dr.mhly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import com.dr.mhly.host.Host;
import com.facebook.AccessToken;
import com.facebook.FacebookStandIn;
import com.fendedex.host.GameServer;
import com.fendedex.model.AppUtils;
import com.fendedex.sdk.r.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;
import com.google.gson.JsonObject;
import com.lorlevex.base.LoadMethodEx;
import com.lorlevex.sdk.NativeLibs;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The game's calls on MainActivity (NativeLibs' public methods), each reaching the SDK and the game's answer. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

	private GameServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.server();
		// Messages are collected statically, so they are cleared before each test.
		UnityPlayer.messages.clear();
	}

	/**
	 * Polls until value yields non-null and returns that first non-null value; updateAndGet keeps
	 * it once found, so a later null can't replace it. The test fails after 10000 ms.
	 */
	private static <T> T await(Supplier<T> value) throws InterruptedException {
		AtomicReference<T> got = new AtomicReference<>();
		assertTrue(Host.await(() -> got.updateAndGet(v -> v != null ? v : value.get()) != null, 10000));
		return got.get();
	}

	private static String s(JsonObject request, String name) {
		// Reads a request field as a string; a missing field throws NullPointerException.
		return request.get(name).getAsString();
	}

	/** Signs in as a guest through the game's reconnection call; answers the unid. */
	private String reconnect(MainActivity activity) throws InterruptedException {
		// Signs in a guest when nobody is signed in; the unid turns non-null once that login
		// finishes.
		activity.reconnection();
		return await(AppUtils::getUnid);
	}

	@Test
	public void loginAndSwitchAccountSendTheUnidThroughTheLoginDialog() throws Exception {
		MainActivity activity = Host.start();
		activity.Login();
		// Pressing the dialog's guest button completes the login, which sends one message to the
		// game.
		ShadowDialog.getLatestDialog().findViewById(R.id.guest_login).performClick();
		assertTrue(Host.await(() -> UnityPlayer.messages.size() == 1, 10000));
		// Unity_Account opens the dialog again, and this login is reported as an account switch.
		activity.Unity_Account();
		ShadowDialog.getLatestDialog().findViewById(R.id.guest_login).performClick();
		assertTrue(Host.await(() -> UnityPlayer.messages.size() == 2, 10000));
		String unid = AppUtils.getUnid();
		// The assertion requires the second guest login to keep the unid of the first.
		assertEquals(List.of("Platform.Android_login(" + unid + ")", "Platform.SDKSwitchAccount(" + unid + ")"),
				UnityPlayer.messages);
	}

	@Test
	public void reconnectionLogsInAsGuestAndLogoutTellsTheGame() throws Exception {
		MainActivity activity = Host.start();
		reconnect(activity);
		// Only GameSwitchAccount is expected, so the guest login through reconnection sent the
		// game no message, unlike the dialog path.
		activity.SDkLoginout();
		assertEquals(List.of("Platform.GameSwitchAccount()"), UnityPlayer.messages);
	}

	@Test
	public void reconnectionKeepsASignedInPlayer() throws Exception {
		FacebookStandIn.reset();
		// An unexpired token, one hour ahead, gives the SDK a Facebook account to sign in with.
		FacebookStandIn.setAccount(new AccessToken("token", "fb3", List.of("email", "public_profile", "user_friends"),
				new Date(System.currentTimeMillis() + 3600000)));
		FacebookStandIn.setGraph("me", new JSONObject().put("id", "fb3").put("name", "Cy"));
		MainActivity activity = Host.start();
		activity.getFacebookFriends();
		// The first game message shows that the sign-in started by getFacebookFriends has
		// finished.
		assertTrue(Host.await(() -> !UnityPlayer.messages.isEmpty(), 10000));
		String unid = AppUtils.getUnid();
		// Kept by reference, so any newer guestLogin request, being a different object, can be
		// detected.
		JsonObject before = server.lastRequest("guestLogin");
		activity.reconnection();
		// assertFalse on await means no new guestLogin appeared for the whole 1000 ms.
		assertFalse(Host.await(() -> server.lastRequest("guestLogin") != before, 1000));
		assertEquals(unid, AppUtils.getUnid());
	}

	@Test
	public void quitCallsEndTheGameAndExitCallsFinish() throws Exception {
		MainActivity activity = Host.start();
		activity.quits();
		activity.ExitBySDK();
		activity.Quit();
		activity.GameQuit();
		// Four quit calls all produce the same GameQuit message.
		assertEquals(List.of("Platform.GameQuit()", "Platform.GameQuit()", "Platform.GameQuit()", "Platform.GameQuit()"),
				UnityPlayer.messages);
		// Exit and Unity_finish finish the activity instead of sending a message; a fresh start is
		// needed because the first activity is already finishing.
		activity.Exit();
		assertTrue(activity.isFinishing());
		activity = Host.start();
		activity.Unity_finish();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void chargeOrdersTheProductWithTheGamesOrderId() throws Exception {
		// Play services are marked available so charge reaches the order step; finally restores
		// SERVICE_MISSING for other tests.
		Games.setAvailability(ConnectionResult.SUCCESS);
		try {
			MainActivity activity = Host.start();
			String unid = reconnect(activity);
			// The game's JSON uses orderId, pro_id and ammount; pro_id becomes productId, and
			// orderId travels as the order's extras.
			activity.charge("{\"orderId\":\"game-7\",\"pro_id\":\"gems_100\",\"ammount\":1}");
			JsonObject order = await(() -> server.lastRequest("createOrder"));
			assertEquals(List.of(unid, "gems_100", "game-7"), List.of(s(order, "unid"), s(order, "productId"), s(order, "extras")));
			// Truncated JSON must not throw; Host.idle runs the queued work, so an exception from
			// it would fail the test.
			activity.charge("{\"orderId\":\"G-1\",\"pro_id\"");
			Host.idle();
		} finally {
			Games.setAvailability(ConnectionResult.SERVICE_MISSING);
		}
	}

	/** Runs the game's call; answers the logEvent request it made, or null when none came in the time. */
	private JsonObject logged(Runnable call, long millis) throws InterruptedException {
		// Reference to the latest logEvent before the call; a different object afterwards means
		// the call logged something.
		JsonObject before = server.lastRequest("logEvent");
		call.run();
		Host.await(() -> server.lastRequest("logEvent") != before, millis);
		// Null when the latest logEvent is still the one from before.
		return server.lastRequest("logEvent") == before ? null : server.lastRequest("logEvent");
	}

	private void assertLogged(String key, String data, Runnable call) throws InterruptedException {
		JsonObject event = logged(call, 10000);
		// Each event carries the signed-in unid, the key and the raw argument.
		assertEquals(List.of(AppUtils.getUnid(), key, data), List.of(s(event, "unid"), s(event, "key"), s(event, "data")));
	}

	@Test
	public void gameEventsAreLoggedForTheUser() throws Exception {
		MainActivity activity = Host.start();
		reconnect(activity);
		assertLogged("_PurchaseSuccess", "30", () -> activity.PurchaseSuccess("30"));
		// Before any role data is submitted, a level upgrade logs nothing; 300 ms without an event
		// counts as none.
		assertNull(logged(() -> activity.RoleUpgrade("3"), 300));
		// Malformed role JSON is dropped without a log event.
		assertNull(logged(() -> activity.submitExtendData("{role"), 300));
		JsonObject role = logged(() -> activity.submitExtendData("{\"roleId\":7,\"roleLevel\":3}"), 10000);
		assertEquals("SdkSubmitExtendData", s(role, "key"));
		// A missing roleName is sent as the string nil, with fields in roleId, roleName, roleLevel
		// order.
		assertTrue(s(role, "data"), s(role, "data").contains("\"roleId\":7,\"roleName\":\"nil\",\"roleLevel\":3"));
		// After role level 3 is submitted, level 0 logs nothing, while 4 is logged.
		assertNull(logged(() -> activity.RoleUpgrade("0"), 300));
		assertLogged("_RoleUpgrade", "4", () -> activity.RoleUpgrade("4"));
		// AchievedLevel is logged under the same _RoleUpgrade key.
		assertLogged("_RoleUpgrade", "5", () -> activity.AchievedLevel("5"));
		assertLogged("_createRole", "{\"name\":\"Ann\"}", () -> activity.createRole("{\"name\":\"Ann\"}"));
		assertLogged("_setServerInfo", "s1", () -> activity.ServerInfo("s1"));
		// GuideFinish logs with empty data.
		assertLogged("_GuideFinish", "", activity::GuideFinish);
	}

	@Test
	public void facebookCallsReachFacebook() throws Exception {
		FacebookStandIn.reset();
		FacebookStandIn.setAccount(new AccessToken("token", "fb1", List.of("email", "public_profile", "user_friends",
				"user_likes"), new Date(System.currentTimeMillis() + 3600000)));
		FacebookStandIn.setGraph("me", new JSONObject().put("id", "fb1").put("name", "Ann"));
		// Graph answers for me and me/friends are set before start, so the friend upload has data.
		FacebookStandIn.setGraph("me/friends", new JSONArray().put(new JSONObject().put("id", "fb2").put("name", "Bo")));
		MainActivity activity = Host.start();
		activity.getFacebookFriends();
		// The friends upload pairs the Facebook user id with the friend list as JSON text.
		JsonObject friends = await(() -> server.lastRequest("uploadFriends"));
		assertEquals("fb1", s(friends, "fbUserId"));
		assertTrue(s(friends, "friendsJson").contains("\"id\":\"fb2\""));
		// Signing in through Facebook is reported to the game as an account switch with the new
		// unid.
		assertTrue(Host.await(() -> UnityPlayer.messages.contains("Platform.SDKSwitchAccount(" + AppUtils.getUnid() + ")"), 10000));
		activity.shareToFacebook("name", "caption", "text", "https://example.com/p.png");
		// The share's pictureUrl reaches the feed post under picture.
		assertEquals("https://example.com/p.png", await(() -> FacebookStandIn.sent("me/feed")).getString("picture"));
		activity.facebookFriendsInvite();
		// Only the invite link's prefix is checked, not its query.
		assertTrue(await(() -> FacebookStandIn.sent("me/apprequests")).getString("link").startsWith("https://example.com/invite?"));
		activity.showFacebook();
		// showFacebook likes a fixed object id.
		assertEquals("100000000000001", await(() -> FacebookStandIn.sent("me/og.likes")).getString("object"));
	}

	@Test
	public void taiwanCallsClickAndGetTheFreeReward() throws Exception {
		// The server offers reward r1 with its link before start.
		server.freeReward("r1", "Reward", "https://example.com/r1");
		MainActivity activity = Host.start();
		// Sets the device's ANDROID_ID for the reward calls that follow.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d5");
		// Both calls answer the id at once, and their effects arrive later.
		assertEquals("r1", activity.taiwanDowmload("r1"));
		// Takes started activities in turn until the VIEW intent appears, skipping any other
		// intents.
		Intent view = await(() -> {
			Intent started = shadowOf(activity).getNextStartedActivity();
			return started != null && Intent.ACTION_VIEW.equals(started.getAction()) ? started : null;
		});
		assertEquals("https://example.com/r1", view.getDataString());
		assertEquals("r1", activity.taiwanGetReward("r1"));
		JsonObject get = await(() -> server.lastRequest("freeRewardGet"));
		// The reward request carries deviceUid and the reward id as upObjId.
		assertEquals(List.of(AppUtils.deviceUid(), "r1"), List.of(s(get, "deviceId"), s(get, "upObjId")));
	}

	@Test
	public void openDialogShowsTheMessageWithItsButtons() throws Exception {
		MainActivity activity = Host.start();
		List<Integer> clicks = new ArrayList<>();
		// The listener records which button was pressed.
		activity.OpenDialog("Title", "Plain", (dialog, which) -> clicks.add(which));
		AlertDialog plain = ShadowAlertDialog.getLatestAlertDialog();
		// Without underscores, the message is shown whole with the default button labels.
		assertEquals(List.of("Title", "Plain", "\u786e\u5b9a", "\u53d6\u6d88"), List.of(shadowOf(plain).getTitle(),
				shadowOf(plain).getMessage(), plain.getButton(AlertDialog.BUTTON_POSITIVE).getText(),
				plain.getButton(AlertDialog.BUTTON_NEGATIVE).getText()).stream().map(String::valueOf).toList());
		// Underscores split the text into message, positive label and negative label; only the
		// first two underscores split, so No_thanks keeps its own.
		activity.OpenDialog("Title", "Sure?_Yes_No_thanks", (dialog, which) -> clicks.add(which));
		AlertDialog labelled = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(List.of("Sure?", "Yes", "No_thanks"), List.of(shadowOf(labelled).getMessage(),
				labelled.getButton(AlertDialog.BUTTON_POSITIVE).getText(),
				labelled.getButton(AlertDialog.BUTTON_NEGATIVE).getText()).stream().map(String::valueOf).toList());
		labelled.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Host.idle lets the click reach the listener before the check.
		Host.idle();
		assertEquals(List.of(AlertDialog.BUTTON_NEGATIVE), clicks);
		// With only one underscore, the text isn't split and stays the message.
		activity.OpenDialog("Title", "a_b", (dialog, which) -> clicks.add(which));
		assertEquals("a_b", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	@Test
	public void dispatcherCallsTheActivitysMethodsByName() throws Exception {
		MainActivity activity = Host.start();
		// The dispatcher calls the activity's method of that name and returns its result.
		assertEquals("official", activity._ZSSDKDispatcher("GetinitChannel"));
		// Arguments are passed as strings, and a void method answers null.
		assertNull(activity._ZSSDKDispatcher("SDKSwitchAccount", new String[] {"42"}));
		assertEquals(List.of("Platform.SDKSwitchAccount(42)"), UnityPlayer.messages);
		// OpenShopPanel answers null with or without an argument.
		assertNull(activity._ZSSDKDispatcher("OpenShopPanel"));
		assertNull(activity._ZSSDKDispatcher("OpenShopPanel", new String[] {"1"}));
		// a named class is made with its public no-argument constructor; without the class or one, null
		assertEquals(0, LoadMethodEx.Load("java.lang.StringBuilder", "length", null, null));
		assertNull(LoadMethodEx.Load("com.dr.mhly.Missing", "length", null, null));
		assertNull(LoadMethodEx.Load("java.lang.Integer", "toString", null, null));
	}

	@Test
	public void deviceCallsAnswerWithTheDevicesValues() throws Exception {
		MainActivity activity = Host.start();
		// Five fields joined by &; only the first and third are checked.
		String[] equipment = activity.getEquipmentinfo().split("&");
		assertEquals(List.of(5, "robolectric", "0.0GHZ"), List.of(equipment.length, equipment[0], equipment[2]));
		// Compared by prefix, so the check doesn't depend on every decimal of the computed
		// diagonal.
		assertTrue(activity.getScreenInches().startsWith("3.553"));
		// Each expected value pairs with the call at the same position in the second list.
		assertEquals(List.of("470x320", 2, "02:00:00:00:00:00", "unknown device id", "robolectric", "robolectric robolectric",
				0L, activity.getFilesDir().getAbsolutePath(), "1.0", "true", "official", "900150983cd24fb0d6963f7d28e17f72", "false"),
				List.of(activity.GetMetrics(), activity.GetNetState(), activity.GetMac(), activity.GetDeviceID(),
						activity.GetIModel(), activity.GetDeviceName(), activity.getUsableSpace(), activity.GetInternalPath(),
						activity.getAppVersion(), activity.UseSdk(), activity.GetinitChannel(), NativeLibs.Md5Secret("abc"),
						activity.showContactWay()));
		// GetIMEI answers null here rather than a placeholder string.
		assertNull(activity.GetIMEI());
	}
}

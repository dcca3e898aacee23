/*
 * Exercises AppUtils' Facebook features against FacebookStandIn, which supplies the account, graph
 * answers and login errors, and against the test GameServer, which issues unids and records
 * requests. login and guestLogin run the real login calls and wait for the unid they report, so
 * later steps see a saved account. Binding, unbinding, sharing, invites, likes, friend upload,
 * banners and app-event activation are each checked by what reached the server or the graph. Every
 * test begins from a reset FacebookStandIn and a fresh activity from Host.start.
 */
package com.fendedex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.dr.mhly.MainActivity;
import com.dr.mhly.host.Host;
import com.facebook.AccessToken;
import com.facebook.FacebookStandIn;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.appevents.AppEventsLogger;
import com.fendedex.host.GameServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	private MainActivity activity;

	/**
	 * Resetting before each test keeps accounts, graph answers and errors from carrying over
	 * between tests.
	 */
	@Before
	public void start() throws Exception {
		FacebookStandIn.reset();
		activity = Host.start();
	}

	private static AccessToken token(String userId, String... more) {
		List<String> permissions = new ArrayList<>(List.of("email", "public_profile", "user_friends"));
		permissions.addAll(List.of(more));
		// Tokens carry the three base permissions plus any extras, and expire an hour from now.
		return new AccessToken("t-" + userId, userId, permissions, new Date(System.currentTimeMillis() + 3600000));
	}

	/**
	 * Waits up to 10 s for a callback to fill the box, failing the test otherwise.
	 */
	private static <T> T await(AtomicReference<T> box) throws InterruptedException {
		assertTrue(Host.await(() -> box.get() != null, 10000));
		return box.get();
	}

	/** Logs in with this account (null: none) and answers the unid the login reports, or "failed". */
	private String login(AccessToken account) throws Exception {
		FacebookStandIn.setAccount(account);
		if (account != null) {
			// The "me" graph answer gives the account's id and the name Ann, which the
			// profile-name lookup later reports.
			FacebookStandIn.setGraph("me", new JSONObject().put("id", account.getUserId()).put("name", "Ann"));
		}
		AtomicReference<String> unid = new AtomicReference<>();
		// Any failure answers "failed" without reading data, so a cancel and an error both give
		// the same answer.
		AppUtils.facebookLogin(activity, (ok, data) -> unid.set(ok ? data.getString("unid") : "failed"));
		return await(unid);
	}

	private String guestLogin() throws InterruptedException {
		AtomicReference<String> unid = new AtomicReference<>();
		AppUtils.guestLogin(activity, (ok, data) -> unid.set(data.getString("unid")));
		return await(unid);
	}

	@Test
	public void facebookLoginGivesTheServersUnid() throws Exception {
		String unid = login(token("fbLogin"));
		// The unid the callback reports is also the one AppUtils saved.
		assertEquals(AppUtils.getUnid(), unid);
		assertEquals("fbLogin", Host.server().lastRequest("facebookLogin").get("id").getAsString());
	}

	@Test
	public void facebookLoginFailsOnCancelAndError() throws Exception {
		// A null account acts as a cancelled login; after the cancel and the error, no unid is
		// saved.
		assertEquals("failed", login(null));
		FacebookStandIn.setLoginError("network");
		assertEquals("failed", login(token("fbError")));
		assertNull(AppUtils.getUnid());
	}

	@Test
	public void connectSocialFacebookBindsTheAccountToTheUnid() throws Exception {
		// Connecting binds the Facebook account to the guest's unid, so a later Facebook login
		// with it returns the guest's unid.
		String guest = guestLogin();
		FacebookStandIn.setAccount(token("fbConnect"));
		FacebookStandIn.setGraph("me", new JSONObject().put("id", "fbConnect").put("name", "Con"));
		AtomicReference<Boolean> done = new AtomicReference<>();
		AppUtils.connectSocialFacebook(activity, done::set);
		assertTrue(await(done));
		assertEquals(guest, login(token("fbConnect")));
	}

	@Test
	public void aRefusedBindIsConfirmedThenForced() throws Exception {
		// fbTaken is first bound to its own unid. Connecting it from the guest is refused, so a
		// confirm dialog asks first, and done stays empty until the positive button is clicked.
		// That click resends bindThirdParty with connect true and moves the account to the guest.
		String owner = login(token("fbTaken"));
		String guest = guestLogin();
		assertNotEquals(owner, guest);
		AtomicReference<Boolean> done = new AtomicReference<>();
		AppUtils.connectSocialFacebook(activity, done::set);
		String ask = activity.getString(com.fendedex.sdk.r.R.string.connect_social_account);
		assertTrue(Host.await(() -> ask.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()), 10000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNull(done.get());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(await(done));
		assertTrue(Host.server().lastRequest("bindThirdParty").get("connect").getAsBoolean());
		assertEquals(guest, login(token("fbTaken")));
	}

	@Test
	public void disconnectSocialFacebookUnbindsAndLogsOut() throws Exception {
		String unid = login(token("fbLeave"));
		AtomicReference<Boolean> done = new AtomicReference<>();
		// After unbinding, the current token is cleared, and the same account then gets a new unid
		// from the server.
		AppUtils.disconnectSocialFacebook(() -> done.set(true));
		await(done);
		assertNull(AccessToken.getCurrentAccessToken());
		assertNotEquals(unid, login(token("fbLeave")));
	}

	@Test
	public void loadConnectSocialFacebookNameAnswersTheProfileName() throws Exception {
		AtomicReference<String> name = new AtomicReference<>();
		// With no login the name comes back null, which String.valueOf turns into "null".
		AppUtils.loadConnectSocialFacebookName(n -> name.set(String.valueOf(n)));
		assertEquals("null", await(name));
		login(token("fbName"));
		name.set(null);
		AppUtils.loadConnectSocialFacebookName(name::set);
		assertEquals("Ann", await(name));
	}

	@Test
	public void doSharePostsTheContent() throws Exception {
		FacebookStandIn.setAccount(token("fbShare"));
		FacebookStandIn.setGraph("me/feed", new JSONObject().put("id", "post1"));
		AtomicReference<Boolean> done = new AtomicReference<>();
		AppUtils.doShare(activity, new ShareContentRef("Game", "cap", "desc", "http://pic", done::set));
		assertTrue(await(done));
		// The feed post carries the content's title as its name.
		assertEquals("Game", FacebookStandIn.sent("me/feed").getString("name"));
	}

	@Test
	public void doAppInvitesSendsTheEncryptedAppLink() throws Exception {
		String unid = login(token("fbInvite"));
		FacebookStandIn.setGraph("me/apprequests", new JSONObject().put("id", "req1"));
		AtomicReference<Boolean> done = new AtomicReference<>();
		AppUtils.doAppInvites(activity, new AppInviteRef("http://game.test/app", "http://pic", done::set));
		assertTrue(await(done));
		String link = FacebookStandIn.sent("me/apprequests").getString("link");
		// The link is the app link plus a dreamskyack value. URL-decoded, Base64-decoded and
		// DES-decrypted with DesCipher.defaultKey, that value is JSON holding the unid, the app id
		// and the Facebook id.
		assertTrue(link, link.startsWith("http://game.test/app?dreamskyack="));
		byte[] sealed = Base64Util.decode(URLDecoder.decode(link.substring(link.indexOf('=') + 1), "UTF-8"));
		JsonObject params = JsonParser.parseString(new String(DesCipher.decrypt(sealed, DesCipher.defaultKey))).getAsJsonObject();
		assertEquals(unid, params.get("unid").getAsString());
		assertEquals(AppUtils.getAppId(), params.get("aid").getAsString());
		assertEquals("fbInvite", params.get("fbid").getAsString());
	}

	@Test
	public void doLikePageLikesThePage() throws Exception {
		// The token includes user_likes, so the like goes straight to me/og.likes with the page id
		// as object.
		FacebookStandIn.setAccount(token("fbLike", "user_likes"));
		FacebookStandIn.setGraph("me/og.likes", new JSONObject().put("id", "like1"));
		AtomicReference<String> liked = new AtomicReference<>();
		AppUtils.doLikePage(activity, "page1", (ok, page) -> liked.set(ok + " " + page));
		assertEquals("true page1", await(liked));
		assertEquals("page1", FacebookStandIn.sent("me/og.likes").getString("object"));
	}

	@Test
	public void queryLikeStatusTellsWhetherThePageIsLiked() throws Exception {
		FacebookStandIn.setAccount(token("fbQuery", "user_likes"));
		FacebookStandIn.setGraph("page2", new JSONObject().put("id", "page2").put("link", "http://fb.test/page2"));
		// A page counts as liked when its id appears in the me/likes data list, here as the second
		// of two.
		FacebookStandIn.setGraph("me/likes", new JSONObject("{\"data\":[{\"id\":\"page9\"},{\"id\":\"page2\"}]}"));
		AtomicReference<FbLikedStatus> status = new AtomicReference<>();
		AppUtils.queryLikeStatus(activity, "page2", status::set);
		assertEquals("page2", await(status).getId());
		assertTrue(status.get().isLiked());
	}

	@Test
	public void friendListIsSavedUploadedAndRead() throws Exception {
		guestLogin();
		FacebookStandIn.setGraph("me/friends", new JSONArray("[{\"id\":\"fbPal\",\"name\":\"Pal\"}]"));
		// After the Facebook login the friend list is saved under FRIEND_STATUS_, the unid and
		// type 1, with "third_party":1 added to each friend. The same text is uploaded and is
		// returned by loadFriendDataByType(1).
		String unid = login(token("fbFriends"));
		GameServer server = Host.server();
		assertTrue(Host.await(() -> server.lastRequest("uploadFriends") != null, 10000));
		String saved = AppUtils.getPref("FRIEND_STATUS_" + unid + "_1", null);
		assertEquals("[{\"id\":\"fbPal\",\"name\":\"Pal\",\"third_party\":1}]", saved);
		assertEquals(saved, AppUtils.loadFriendDataByType(1));
		assertEquals(saved, server.lastRequest("uploadFriends").get("friendsJson").getAsString());
		AtomicReference<Boolean> done = new AtomicReference<>();
		AppUtils.queryForLBoardFriends("board1", 0, new QueryLBoardInf() {
			public void cacheCallback(LBoardStatus status) {
			}

			public void remoteCallback(LBoardStatus status) {
				done.set(true);
			}
		});
		await(done);
		// The leaderboard query sends friend ids grouped by third-party type, here
		// {"1":["fbPal"]}.
		assertEquals("{\"1\":[\"fbPal\"]}", server.lastRequest("queryLBoard").get("friendMapJson").getAsString());
	}

	@Test
	public void aMissingPermissionLogsInAgain() throws Exception {
		AtomicReference<String> liked = new AtomicReference<>();
		// With no account the like fails. With a current token lacking user_likes, doLikePage logs
		// in again and the granted token becomes the current one.
		AppUtils.doLikePage(activity, "page3", (ok, page) -> liked.set(ok + " " + page));
		assertEquals("false page3", await(liked));
		AccessToken.setCurrentAccessToken(token("fbPerm"));
		AccessToken granted = token("fbPerm", "user_likes");
		FacebookStandIn.setAccount(granted);
		FacebookStandIn.setGraph("me/og.likes", new JSONObject().put("id", "like3"));
		liked.set(null);
		AppUtils.doLikePage(activity, "page3", (ok, page) -> liked.set(ok + " " + page));
		assertEquals("true page3", await(liked));
		assertSame(granted, AccessToken.getCurrentAccessToken());
	}

	@Test
	public void fbBannerIsAddedShownAndHidden() {
		assertFalse(AppUtils.isHadFbBanner("fbBanner"));
		// The banner is added as the last child of the content view and starts hidden; show and
		// hide toggle its visibility by name.
		AppUtils.addFbBanner(activity, "fbBanner", AdSize.BANNER_HEIGHT_50, Gravity.BOTTOM);
		assertTrue(AppUtils.isHadFbBanner("fbBanner"));
		ViewGroup content = activity.findViewById(android.R.id.content);
		View banner = content.getChildAt(content.getChildCount() - 1);
		assertTrue(banner instanceof AdView);
		assertEquals(View.GONE, banner.getVisibility());
		AppUtils.showFbBanner("fbBanner");
		assertEquals(View.VISIBLE, banner.getVisibility());
		AppUtils.hiddenFbbanner("fbBanner");
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void appEventsAreActivatedAndDeactivated() {
		List<String> logged = AppEventsLogger.getLogged();
		Instrumentation in = ShadowInstrumentation.getInstrumentation();
		// The started activity has been resumed, so the last logged event is activateApp. Pausing
		// logs deactivateApp, and resuming logs activateApp again.
		assertEquals("activateApp", logged.get(logged.size() - 1));
		in.callActivityOnPause(activity);
		assertEquals("deactivateApp", logged.get(logged.size() - 1));
		in.callActivityOnResume(activity);
		assertEquals("activateApp", logged.get(logged.size() - 1));
	}
}

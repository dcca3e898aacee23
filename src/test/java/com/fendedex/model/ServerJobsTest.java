package com.fendedex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.dr.mhly.MainActivity;
import com.dr.mhly.host.Host;
import com.fendedex.host.GameServer;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** AppUtils' server jobs against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	/**
	 * The callback's answer is asserted true before getUnid is read, so the unid returned is the
	 * one this login saved.
	 */
	private static String login(MainActivity activity) throws Exception {
		List<Boolean> got = new CopyOnWriteArrayList<>();
		AppUtils.guestLogin(activity, (ok, bundle) -> got.add(ok));
		assertTrue(Host.first(got));
		return AppUtils.getUnid();
	}

	/** The unid the stand-in gives another device or player. */
	private static String unid(JsonObject reply) {
		return reply.getAsJsonObject("data").get("unid").getAsString();
	}

	private static String row(String unid, int score, int rank) {
		return "{\"unid\":\"" + unid + "\",\"score\":" + score + ",\"rank\":" + rank + "}";
	}

	@Test
	public void asynLoginAndGuestLoginGetTheDevicesOneUnid() throws Exception {
		MainActivity activity = Host.start();
		activity._reConnection();
		assertTrue(Host.await(() -> AppUtils.getUnid() != null, 10000));
		String unid = AppUtils.getUnid();
		List<Bundle> got = new CopyOnWriteArrayList<>();
		AppUtils.guestLogin(activity, (ok, bundle) -> got.add(bundle));
		assertEquals(unid, Host.first(got).getString("unid"));
		assertEquals("US", AppUtils.getUserLocation());
		assertEquals(AppUtils.deviceUid(), Host.server().lastRequest("guestLogin").get("guestId").getAsString());
	}

	@Test
	public void aWrongAppKeyIsRefusedAndTheCallersFail() throws Exception {
		MainActivity activity = Host.start();
		String key = AppUtils.getAppKey();
		AppUtils.setAppIdAndKey(AppUtils.getAppId(), "wrong");
		List<Object> got = new CopyOnWriteArrayList<>();
		try {
			AppUtils.guestLogin(activity, (ok, bundle) -> got.add(ok + " " + bundle));
			assertEquals("false null", Host.first(got));
			got.clear();
			AppUtils.uploadStore(activity, null, got::add);
			assertEquals(false, Host.first(got));
			assertTrue(Host.await(() -> "Request refused: bad signature".equals(ShadowToast.getTextOfLatestToast()), 5000));
		} finally {
			AppUtils.setAppIdAndKey(AppUtils.getAppId(), key);
		}
	}

	@Test
	public void uploadStoreKeepsWhitelistedFilesThatReloadAndFetchRestore() throws Exception {
		MainActivity activity = Host.start();
		login(activity);
		List<Object> got = new CopyOnWriteArrayList<>();
		AppUtils.reloadStore(activity, (ok, result) -> got.add(ok));
		assertEquals(false, Host.first(got));
		assertTrue(Host.await(() -> "Nothing found".equals(ShadowToast.getTextOfLatestToast()), 5000));
		File game = new File(activity.getDataDir(), "shared_prefs/game.xml");
		File other = new File(activity.getDataDir(), "shared_prefs/other.xml");
		// Levels 1 and 2 are uploaded with only game.xml listed, and level 3 is written locally
		// only. Each upload makes the last current archive the backup, so the current archive
		// holds level 2 and the backup level 1.
		for (String level : new String[] {"1", "2", "3"}) {
			activity.getSharedPreferences("game", 0).edit().putString("level", level).commit();
			activity.getSharedPreferences("other", 0).edit().putString("level", level).commit();
			if (!level.equals("3")) {
				got.clear();
				AppUtils.uploadStore(activity, new String[] {"game.xml"}, got::add);
				assertEquals(true, Host.first(got));
			}
		}
		got.clear();
		// Restoring the current archive puts game.xml back to level 2, while other.xml, not in the
		// uploaded list, keeps its local level 3.
		AppUtils.reloadStore(activity, (ok, result) -> got.add(ok));
		assertEquals(true, Host.first(got));
		assertTrue(Files.readString(game.toPath()).contains(">2<"));
		assertTrue(Files.readString(other.toPath()).contains(">3<"));
		got.clear();
		AppUtils.fetchStore(activity, (ok, result) -> got.add(ok));
		assertEquals(true, Host.first(got));
		assertTrue(Files.readString(game.toPath()).contains(">1<"));
	}

	@Test
	public void leaderboardsAnswerTheWorldTheLocationAndFriendsCachedValueFirst() throws Exception {
		MainActivity activity = Host.start();
		String me = login(activity);
		// facebookLogin is keyed as "1:fb-ann", which matches third_party 1 in the friend list
		// saved below; a second guest id gives a player who is no friend.
		String friend = unid(ApiClient.facebookLogin("fb-ann", "Ann", "token"));
		String stranger = unid(ApiClient.guestLogin("another-device"));
		ApiClient.putLBoard(friend, "stars", 300, 0);
		ApiClient.putLBoard(stranger, "stars", 100, 0);
		AppUtils.saveValue("FRIEND_STATUS_" + me + "_1", "[{\"id\":\"fb-ann\",\"name\":\"Ann\",\"third_party\":1}]");
		AppUtils.putLBoard("stars", 200);
		assertTrue(Host.await(() -> "[]".equals(AppUtils.getPref("LBOARD_DATA", null)), 10000));

		List<String> cached = new CopyOnWriteArrayList<>();
		List<String> got = new CopyOnWriteArrayList<>();
		QueryLBoardInf query = new QueryLBoardInf() {
			public void cacheCallback(LBoardStatus status) {
				cached.add(status.getMyValue() + " " + status.getOtherValues());
			}

			public void remoteCallback(LBoardStatus status) {
				got.add(status.getMyValue() + " " + status.getOtherValues());
			}
		};
		// Higher scores rank first: friend 300 is rank 1, the player 200 rank 2 and the stranger
		// 100 rank 3. The caller's row goes to myValue and the rest, in rank order, to
		// otherValues.
		String world = row(me, 200, 2) + " [" + row(friend, 300, 1) + "," + row(stranger, 100, 3) + "]";
		// The first query has no cache, so only remoteCallback fires; the second gets the cached
		// world answer first, then the same remote one.
		AppUtils.queryForLBoardWorld("stars", 0, query);
		assertEquals(world, Host.first(got));
		assertTrue(cached.isEmpty());
		got.clear();
		AppUtils.queryForLBoardWorld("stars", 0, query);
		assertEquals(world, Host.first(got));
		assertEquals(world, cached.get(0));
		got.clear();
		// Every player is in US, so this ranks the whole board, here with lower scores first:
		// stranger 100 is rank 1, the player 200 rank 2, friend 300 rank 3. A scope of 1 keeps
		// others up to rank 1; the caller's row is kept whatever its rank.
		AppUtils.queryForLBoardLocation("stars", 1, 1, query);
		assertEquals(row(me, 200, 2) + " [" + row(stranger, 100, 1) + "]", Host.first(got));
		got.clear();
		// Area 3 ranks only the caller and the unids bound to the saved friend ids, so Ann with
		// 300 is rank 1 and the player rank 2.
		AppUtils.queryForLBoardFriends("stars", 0, query);
		assertEquals(row(me, 200, 2) + " [" + row(friend, 300, 1) + "]", Host.first(got));

		List<Object> phase = new CopyOnWriteArrayList<>();
		AppUtils.queryPhaseLboardConf("stars", phase::add);
		JsonObject conf = JsonParser.parseString((String) Host.first(phase)).getAsJsonObject();
		assertEquals("stars 1", conf.get("boardId").getAsString() + " " + conf.get("phase").getAsInt());
		phase.clear();
		// The phase rank orders the whole board by higher score, putting the player's 200 second
		// after Ann's 300.
		AppUtils.queryPhaseLboardRank("stars", phase::add);
		LBoardRef rank = (LBoardRef) Host.first(phase);
		assertEquals("2 200", rank.getRank() + " " + rank.getScore());
	}

	@Test
	public void eventsAreKeptPerGuestOrUnidAndExceptionsReported() throws Exception {
		MainActivity activity = Host.start();
		List<EventData> got = new CopyOnWriteArrayList<>();
		AppUtils.logEventByUnid("level", "9", got::add);
		assertFalse(Host.first(got).isSuccess());
		login(activity);
		got.clear();
		AppUtils.logEvent("level", "5", got::add);
		assertEquals("\"5\"", Host.first(got).getData());
		got.clear();
		AppUtils.logEventByUnid("level", "9", got::add);
		assertTrue(Host.first(got).isSuccess());
		got.clear();
		AppUtils.queryLastEvent("level", got::add);
		assertEquals("\"5\"", Host.first(got).getData());
		got.clear();
		AppUtils.queryLastEventByUnid("level", got::add);
		assertEquals("\"9\"", Host.first(got).getData());
		got.clear();
		// A key never logged is refused as NOT_FOUND, giving an unsuccessful EventData.
		AppUtils.queryLastEventByUnid("coins", got::add);
		assertFalse(Host.first(got).isSuccess());

		// The exception waits in the FENDEDEX_EXCEPTION_ARRAY preference until sent, so the wait
		// ends when the last logEvent used that key and the preference is gone.
		AppUtils.logException(new IllegalStateException("boom"));
		GameServer server = Host.server();
		assertTrue(Host.await(() -> server.lastRequest("logEvent").get("key").getAsString().equals(
				"FENDEDEX_EXCEPTION_ARRAY") && AppUtils.getPref("FENDEDEX_EXCEPTION_ARRAY", null) == null, 10000));
		got.clear();
		AppUtils.queryLastEvent("FENDEDEX_EXCEPTION_ARRAY", got::add);
		assertTrue(Host.first(got).getData().contains("java.lang.IllegalStateException: boom"));
	}

	@Test
	public void queryTimeAnswersTheServersTime() throws Exception {
		Host.start();
		long before = System.currentTimeMillis() / 1000;
		List<Long> got = new CopyOnWriteArrayList<>();
		AppUtils.queryTime(got::add);
		long time = Host.first(got);
		assertTrue(time >= before && time <= System.currentTimeMillis() / 1000);
		assertTrue(Host.server().lastRequest("queryTime") != null);
	}

	@Test
	public void aCdkeyIsUsedOnce() throws Exception {
		Host.start();
		Host.server().cdkey("GIFT-1", "100 gems");
		List<String> got = new CopyOnWriteArrayList<>();
		for (String key : new String[] {"", "GIFT-1", "GIFT-1"}) {
			int n = got.size();
			AppUtils.useCdkey(key, (ok, data, error) -> got.add(ok + " " + data + " " + error));
			// Answers pile up in one list, so each wait compares the list with its size before the
			// call.
			assertTrue(Host.await(() -> got.size() > n, 10000));
		}
		assertEquals(List.of("false null Failed", "true 100 gems null", "false null This code has been used"), got);
	}

	@Test
	public void freeRewardsAreListedClickedAndGot() throws Exception {
		MainActivity activity = Host.start();
		Host.server().freeReward("o1", "Gem Quest", "https://example.com/gemquest");
		List<Object> noIds = new CopyOnWriteArrayList<>();
		// Before any advertising id is set, the click answers false.
		AppUtils.doFreeRewardClick(activity, "o1", noIds::add);
		assertEquals(false, Host.first(noIds));
		AdvertisingIdClient.setId("aaid-1");
		List<Object> got = new CopyOnWriteArrayList<>();
		AppUtils.queryFreeRewardObjs(got::add);
		// The list carries only objId and name; the link is sent back only by a click.
		assertEquals("{\"code\":1000,\"data\":[{\"objId\":\"o1\",\"name\":\"Gem Quest\"}]}", Host.first(got));
		got.clear();
		AppUtils.doFreeRewardClick(activity, "o1", got::add);
		assertEquals(true, Host.first(got));
		// the page opens on the UI thread after the callback's answer
		assertTrue(Host.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
		assertEquals("https://example.com/gemquest", shadowOf(activity).getNextStartedActivity().getDataString());
		got.clear();
		AppUtils.doFreeRewardGet(AppUtils.deviceUid(), got::add);
		assertEquals("{\"code\":1000,\"data\":{\"reward\":[\"o1\"]}}", Host.first(got));
	}

	@Test
	public void installsAndClicksOnASharedLinkAreCountedAndRewarded() throws Exception {
		MainActivity activity = Host.start();
		String me = login(activity);
		String other = unid(ApiClient.guestLogin("friend-device"));
		// The other player records an install (type 2) from the player's shared link, so the
		// player has 1 install, 0 installs rewarded and 0 clicks.
		ApiClient.rewardInstallClick(other, Integer.parseInt(me), 2);
		List<InstallClickObj> got = new CopyOnWriteArrayList<>();
		AppUtils.showInstallClick(got::add);
		InstallClickObj mine = Host.first(got);
		assertEquals("1 0 0", mine.getInstall_num() + " " + mine.getInstall_reward_num() + " " + mine.getClick_num());
		got.clear();
		// Recording a click on the other player's link counts for them, and the reply hands the
		// player their pending reward: 1 - 0 = 1 install, after which install_reward_num reads 1.
		AppUtils.rewardInstallClick(Integer.parseInt(other), 1, got::add);
		mine = Host.first(got);
		assertEquals("1 1 1", mine.getNow_install_reward() + " " + mine.getInstall_num() + " " + mine.getInstall_reward_num());
	}
}

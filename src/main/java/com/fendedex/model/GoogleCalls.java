/*
 * Drives Play games services through one GoogleApiClient owned by the instance. Calls that show a
 * service screen record a callback under a fixed request code, and onActivityResult runs and drops
 * it when that screen returns, so activity results must be forwarded here. Sign-in stores the
 * player as JSON through AppUtils, and achievement updates remove their saved log entry once the
 * service accepts them. The activity field is replaced by connect, signIn and showAchievements and
 * is where every screen is launched from.
 */
package com.fendedex.model;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Play games services over one GoogleApiClient: sign-in, achievements and leaderboards.
 */
final class GoogleCalls {

	/**
	 * The two request codes keep the achievements and leaderboard callbacks apart in
	 * screenCallbacks; showing the same screen again before it returns replaces its pending
	 * callback.
	 */
	private static final int RC_ACHIEVEMENTS = 9003;

	private static final int RC_LEADERBOARD = 9004;

	private final GoogleApiClient apiClient = new GoogleApiClient();

	// The service screens shown, by request code, with the callback to run when they return.
	private final Map<Integer, VoidCallback> screenCallbacks = new HashMap<>();

	/**
	 * Set first by the constructor; showLeaderboard does not update it, so it launches from the
	 * activity last passed in.
	 */
	private Activity activity;

	GoogleCalls(Activity activity) {
		this.activity = activity;
	}

	GoogleApiClient getApiClient() {
		return apiClient;
	}

	void connect(Activity activity, ArgCallback<Boolean> callback) {
		this.activity = activity;
		apiClient.connect();
		// Reports isConnected as read straight after connect.
		callback.callback(apiClient.isConnected());
	}

	void disconnect() {
		apiClient.disconnect();
	}

	/**
	 * Connects, posts the player's account (null on failure) and saves it for googleLogin with force, then posts the
	 * player's friends.
	 */
	<H extends GoogleAccountCallback & FriendsCallback> void signIn(Activity activity, H handler) {
		this.activity = activity;
		apiClient.connect();
		// of gives null when there is no current player, which skips both the save and the friends
		// load.
		GoogleAccount account = GoogleAccount.of(Games.Players.getCurrentPlayer(apiClient));
		if (account != null) {
			AppUtils.saveValue("google_plus_account_save", account.toString());
		}
		// The account, even null, is always posted before any friends.
		handler.postGoogleAccount(account);
		if (account != null) {
			List<GoogleAccount> friends = new ArrayList<>();
			for (Games.Player friend : Games.Players.loadFriends(apiClient)) {
				friends.add(GoogleAccount.of(friend));
			}
			handler.postFriends(friends);
		}
	}

	void signOut(ArgCallback<Boolean> callback) {
		apiClient.disconnect();
		// Always reports true.
		callback.callback(true);
	}

	void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Removing the entry makes a callback run at most once; codes with no entry are ignored,
		// and resultCode and data are not looked at.
		VoidCallback callback = screenCallbacks.remove(requestCode);
		if (callback != null) {
			callback.callback();
		}
	}

	void incrementAchievement(String id, int steps, String logId) {
		sent(Games.Achievements.increment(apiClient, id, steps), logId);
	}

	void revealAchievement(String id, String logId) {
		sent(Games.Achievements.reveal(apiClient, id), logId);
	}

	void setAchievementSteps(String id, int steps, String logId) {
		sent(Games.Achievements.setSteps(apiClient, id, steps), logId);
	}

	void unlockAchievement(String id, String logId) {
		sent(Games.Achievements.unlock(apiClient, id), logId);
	}

	// An entry saved under key_achievement goes once the service has taken it; otherwise it stays.
	private static void sent(boolean accepted, String logId) {
		if (accepted) {
			AppUtils.removeAchievement(logId);
		}
	}

	void showAchievements(Activity activity, VoidCallback callback) {
		this.activity = activity;
		showScreen(Games.Achievements.getAchievementsIntent(), RC_ACHIEVEMENTS, callback);
	}

	void showLeaderboard(String leaderboardId, VoidCallback callback) {
		showScreen(Leaderboards.getLeaderboardIntent(leaderboardId), RC_LEADERBOARD, callback);
	}

	private void showScreen(Intent intent, int requestCode, VoidCallback callback) {
		// Stored before the screen starts so the returning result can find it.
		screenCallbacks.put(requestCode, callback);
		activity.startActivityForResult(intent, requestCode);
	}

	void loadAchievements(ArgCallback<String> callback) {
		JsonArray array = new JsonArray();
		// Each achievement becomes an object with id, name, state, currentSteps and totalSteps;
		// none loaded gives "[]".
		for (Games.Achievement achievement : Games.Achievements.load(apiClient)) {
			JsonObject json = new JsonObject();
			json.addProperty("id", achievement.getAchievementId());
			json.addProperty("name", achievement.getName());
			json.addProperty("state", achievement.getState());
			json.addProperty("currentSteps", achievement.getCurrentSteps());
			json.addProperty("totalSteps", achievement.getTotalSteps());
			array.add(json);
		}
		callback.callback(array.toString());
	}

	void submitScore(String boardId, long score) {
		// The plain variants pass a null tag and report nothing back; the Immediate ones hand the
		// service's result to the callback.
		Leaderboards.submitScore(apiClient, boardId, score, null);
	}

	void submitScoreWithTag(String boardId, long score, String scoreTag) {
		Leaderboards.submitScore(apiClient, boardId, score, scoreTag);
	}

	void submitScoreImmediate(String boardId, long score, ArgCallback<Leaderboards.SubmitScoreResult> callback) {
		callback.callback(Leaderboards.submitScore(apiClient, boardId, score, null));
	}

	void submitScoreImmediateWithTag(String boardId, long score, String scoreTag,
			ArgCallback<Leaderboards.SubmitScoreResult> callback) {
		callback.callback(Leaderboards.submitScore(apiClient, boardId, score, scoreTag));
	}

	/**
	 * A Play games player as AppUtils keeps it; toString gives the JSON that toGoogleAccount reads back.
	 */
	static final class GoogleAccount {

		private final String id;

		private final String displayName;

		private GoogleAccount(String id, String displayName) {
			this.id = id;
			this.displayName = displayName;
		}

		private static GoogleAccount of(Games.Player player) {
			return player == null ? null : new GoogleAccount(player.getPlayerId(), player.getDisplayName());
		}

		static GoogleAccount toGoogleAccount(String json) {
			try {
				// Gson sets the private final fields by reflection, so the JSON must use the field
				// names id and displayName; malformed text is logged and gives null.
				return new Gson().fromJson(json, GoogleAccount.class);
			} catch (JsonParseException e) {
				AppUtils.logger.warn("Exception", e);
				return null;
			}
		}

		String getId() {
			return id;
		}

		String getDisplayName() {
			return displayName;
		}

		@Override
		public String toString() {
			// For example, id p1 and display name Ann give {"id":"p1","displayName":"Ann"}.
			return new Gson().toJson(this);
		}
	}

	interface FriendsCallback {
		void postFriends(List<GoogleAccount> friends);
	}

	interface GoogleAccountCallback {
		void postGoogleAccount(GoogleAccount account);
	}
}

// Stand-in for Play games services (Games with its Achievements and Players facades). The availability, signed-in
// player, friends and achievements are what a test or a run sets here; with none set the service is missing and
// sign-in fails.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In Play games services, the availability, the signed-in player and the achievements come from
 * the device and the server; here they are static fields that setAvailability, setPlayer and
 * setAchievements fill, and each call is answered at once.
 */
public final class Games {

	private static int availability = ConnectionResult.SERVICE_MISSING;

	private static Player player;

	private static List<Player> friends = Collections.emptyList();

	private static final Map<String, Achievement> achievements = new LinkedHashMap<>();

	private Games() {
	}

	public static void setAvailability(int status) {
		availability = status;
	}

	// The signed-in player (null: signed out) and the player's friends.
	public static void setPlayer(Player signedIn, Player... friendList) {
		player = signedIn;
		friends = Arrays.asList(friendList);
	}

	public static void setAchievements(Achievement... list) {
		achievements.clear();
		for (Achievement achievement : list) {
			achievements.put(achievement.id, achievement);
		}
	}

	public static int getAvailability() {
		return availability;
	}

	public static boolean canConnect() {
		return availability == ConnectionResult.SUCCESS && player != null;
	}

	public static final class Player {

		private final String playerId;

		private final String displayName;

		public Player(String playerId, String displayName) {
			this.playerId = playerId;
			this.displayName = displayName;
		}

		public String getPlayerId() {
			return playerId;
		}

		public String getDisplayName() {
			return displayName;
		}
	}

	public static final class Achievement {

		public static final int STATE_UNLOCKED = 0;

		public static final int STATE_REVEALED = 1;

		public static final int STATE_HIDDEN = 2;

		private final String id;

		private final String name;

		private final int totalSteps;

		private int state;

		private int currentSteps;

		// A standard achievement has one step.
		public Achievement(String id, String name, int state, int totalSteps) {
			this.id = id;
			this.name = name;
			this.state = state;
			this.totalSteps = totalSteps;
		}

		public String getAchievementId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public int getState() {
			return state;
		}

		public int getCurrentSteps() {
			return currentSteps;
		}

		public int getTotalSteps() {
			return totalSteps;
		}

		// Steps only grow, up to the total, which unlocks it.
		private boolean setSteps(int steps) {
			currentSteps = Math.max(currentSteps, Math.min(steps, totalSteps));
			if (currentSteps == totalSteps) {
				state = STATE_UNLOCKED;
			}
			return true;
		}
	}

	// Each call answers whether the service took it: only for a connected client and a known achievement.
	public static final class Achievements {

		private static Achievement find(GoogleApiClient client, String id) {
			return client.isConnected() ? achievements.get(id) : null;
		}

		/**
		 * The Play games services versions of unlock, increment, setSteps and reveal return void
		 * and are carried out later by the server; here the shared Achievement changes before the
		 * call returns.
		 */
		public static boolean unlock(GoogleApiClient client, String id) {
			Achievement achievement = find(client, id);
			return achievement != null && achievement.setSteps(achievement.totalSteps);
		}

		public static boolean increment(GoogleApiClient client, String id, int steps) {
			Achievement achievement = find(client, id);
			return achievement != null && achievement.setSteps(achievement.currentSteps + steps);
		}

		public static boolean setSteps(GoogleApiClient client, String id, int steps) {
			Achievement achievement = find(client, id);
			return achievement != null && achievement.setSteps(steps);
		}

		public static boolean reveal(GoogleApiClient client, String id) {
			Achievement achievement = find(client, id);
			if (achievement != null && achievement.state == Achievement.STATE_HIDDEN) {
				achievement.state = Achievement.STATE_REVEALED;
			}
			return achievement != null;
		}

		public static List<Achievement> load(GoogleApiClient client) {
			return client.isConnected() ? new ArrayList<>(achievements.values()) : Collections.<Achievement>emptyList();
		}

		public static Intent getAchievementsIntent() {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}
	}

	public static final class Players {

		public static Player getCurrentPlayer(GoogleApiClient client) {
			return client.isConnected() ? player : null;
		}

		public static List<Player> loadFriends(GoogleApiClient client) {
			return client.isConnected() ? friends : Collections.<Player>emptyList();
		}
	}
}

// Stand-in for Play games services' leaderboards: keeps the scores a connected player submits, for a test or a run
// to read back.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class Leaderboards {

	private static final Map<String, SubmitScoreResult> submitted = new HashMap<>();

	private Leaderboards() {
	}

	// The result, or null when the client is not connected.
	public static SubmitScoreResult submitScore(GoogleApiClient client, String leaderboardId, long score,
			String scoreTag) {
		// The library's submitScore returns nothing, while here the result comes back at once.
		if (!client.isConnected()) {
			return null;
		}
		SubmitScoreResult result = new SubmitScoreResult(leaderboardId, score, scoreTag);
		submitted.put(leaderboardId, result);
		return result;
	}

	public static SubmitScoreResult getSubmitted(String leaderboardId) {
		return submitted.get(leaderboardId);
	}

	public static Intent getLeaderboardIntent(String leaderboardId) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
	}

	public static final class SubmitScoreResult {

		private final String leaderboardId;

		private final long score;

		private final String scoreTag;

		SubmitScoreResult(String leaderboardId, long score, String scoreTag) {
			this.leaderboardId = leaderboardId;
			this.score = score;
			this.scoreTag = scoreTag;
		}

		public String getLeaderboardId() {
			return leaderboardId;
		}

		public long getScore() {
			return score;
		}

		public String getScoreTag() {
			return scoreTag;
		}
	}
}

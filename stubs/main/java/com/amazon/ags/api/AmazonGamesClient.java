// Stand-in for Amazon GameCircle's AmazonGamesClient and its player client: the service status and the signed-in
// player are what a test or a run sets; with none set the service is not ready and no player is signed in.
package com.amazon.ags.api;

import android.app.Activity;

import com.amazon.ags.api.player.AGSignedInListener;
import com.amazon.ags.api.player.Player;
import com.amazon.ags.api.player.RequestPlayerResponse;

import java.util.EnumSet;

public class AmazonGamesClient {

	private static AmazonGamesStatus status = AmazonGamesStatus.CANNOT_INITIALIZE;

	private static Player player;

	private final PlayerClient playerClient = new PlayerClient();

	private AmazonGamesClient() {
	}

	public static void setStatus(AmazonGamesStatus serviceStatus) {
		status = serviceStatus;
	}

	// The signed-in player; null: signed out.
	public static void setPlayer(Player signedIn) {
		player = signedIn;
	}

	// Reports on the main thread whether the service is ready.
	public static void initialize(Activity activity, final AmazonGamesCallback callback,
			EnumSet<AmazonGamesFeature> features) {
		activity.runOnUiThread(() -> {
			if (status == AmazonGamesStatus.SERVICE_CONNECTED) {
				callback.onServiceReady(new AmazonGamesClient());
			} else {
				callback.onServiceNotReady(status);
			}
		});
	}

	public PlayerClient getPlayerClient() {
		return playerClient;
	}

	// The sign-in page ends by telling the listener whether a player is signed in.
	public void showSignInPage() {
		if (playerClient.listener != null) {
			playerClient.listener.onSignedInStateChange(player != null);
		}
	}

	public static final class PlayerClient {

		private AGSignedInListener listener;

		public boolean isSignedIn() {
			return player != null;
		}

		public LocalPlayerRequest getLocalPlayer() {
			return new LocalPlayerRequest();
		}

		public void setSignedInListener(AGSignedInListener listener) {
			this.listener = listener;
		}
	}

	public static final class LocalPlayerRequest {

		public void setCallback(AGResponseCallback<RequestPlayerResponse> callback) {
			callback.onComplete(new RequestPlayerResponse(player));
		}
	}
}

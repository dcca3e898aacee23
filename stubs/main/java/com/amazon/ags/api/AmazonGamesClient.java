// Stand-in for Amazon GameCircle's AmazonGamesClient and its player client: the service status and the device's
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

	private static boolean signedIn;

	private final PlayerClient playerClient = new PlayerClient();

	private AmazonGamesClient() {
	}

	public static void setStatus(AmazonGamesStatus serviceStatus) {
		status = serviceStatus;
	}

	// The device's player (null: none), signed in once the sign-in page is shown.
	public static void setPlayer(Player devicePlayer) {
		player = devicePlayer;
		signedIn = false;
	}

	// Reports on the main thread whether the service is ready.
	public static void initialize(Activity activity, final AmazonGamesCallback callback,
			EnumSet<AmazonGamesFeature> features) {
		// features is ignored here, whereas GameCircle sets up only the features listed.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (status == AmazonGamesStatus.SERVICE_CONNECTED) {
					callback.onServiceReady(new AmazonGamesClient());
				} else {
					callback.onServiceNotReady(status);
				}
			}
		});
	}

	public PlayerClient getPlayerClient() {
		return playerClient;
	}

	// The sign-in page signs the device's player in (with none the user backs out) and tells the listener.
	public void showSignInPage() {
		signedIn = player != null;
		if (playerClient.listener != null) {
			playerClient.listener.onSignedInStateChange(signedIn);
		}
	}

	public static final class PlayerClient {

		private AGSignedInListener listener;

		public boolean isSignedIn() {
			return signedIn;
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

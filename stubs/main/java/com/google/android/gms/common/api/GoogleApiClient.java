// Stand-in for Play services' GoogleApiClient: connects when Games says the service is there and a player is signed in.
package com.google.android.gms.common.api;

import com.google.android.gms.games.Games;

public class GoogleApiClient {

	private boolean connected;

	/**
	 * Decides at once, with no connection callbacks.
	 */
	public void connect() {
		connected = Games.canConnect();
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	// The stand-in connects at once, so it is never midway.
	public boolean isConnecting() {
		return false;
	}
}

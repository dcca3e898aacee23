// Stand-in for Amazon GameCircle's RequestPlayerResponse: the local player a request answered with.
package com.amazon.ags.api.player;

public class RequestPlayerResponse {

	private final Player player;

	public RequestPlayerResponse(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}
}

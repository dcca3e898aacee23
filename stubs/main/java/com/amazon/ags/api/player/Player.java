// Stand-in for Amazon GameCircle's Player: a signed-in player's id, alias and avatar.
package com.amazon.ags.api.player;

public class Player {

	private final String playerId;

	private final String alias;

	private final String avatarUrl;

	public Player(String playerId, String alias, String avatarUrl) {
		this.playerId = playerId;
		this.alias = alias;
		this.avatarUrl = avatarUrl;
	}

	public String getPlayerId() {
		return playerId;
	}

	public String getAlias() {
		return alias;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}
}

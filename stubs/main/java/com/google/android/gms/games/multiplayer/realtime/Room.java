// Stand-in for Play games' real-time room: its id, the player who created it and the other player.
package com.google.android.gms.games.multiplayer.realtime;

public class Room {

	private final String roomId;
	private final String creatorId;
	private final String peerId;

	Room(String roomId, String creatorId, String peerId) {
		this.roomId = roomId;
		this.creatorId = creatorId;
		this.peerId = peerId;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getCreatorId() {
		return creatorId;
	}

	/** The participant id of the other player. */
	public String getPeerId() {
		return peerId;
	}
}

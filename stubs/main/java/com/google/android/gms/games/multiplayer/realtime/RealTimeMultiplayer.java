// Stand-in for Play games' real-time multiplayer (a device link): the player it matches is the one a test or a run
// sets; it keeps the messages sent to that player.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RealTimeMultiplayer {

	private static volatile String peer;
	private static volatile boolean peerCreates;
	private static volatile RealTimeMessageReceivedListener receiver;
	private static final List<byte[]> sent = new CopyOnWriteArrayList<>();

	/** Sets the player to match, and whether that player creates the room. */
	public static void setPeer(String participantId, boolean createsRoom) {
		peer = participantId;
		peerCreates = createsRoom;
	}

	/** The messages sent to the matched player, in order. */
	public static List<byte[]> getSent() {
		return sent;
	}

	/** Auto-matches a room of two over a connected client; null when there is no player to match. */
	public static Room create(GoogleApiClient client, RealTimeMessageReceivedListener listener) {
		// The library's create takes a RoomConfig and returns nothing, and the room comes by
		// listener.
		if (peer == null || !client.isConnected()) {
			return null;
		}
		receiver = listener;
		return new Room("room-" + peer, peerCreates ? peer : "self", peer);
	}

	public static void sendReliableMessage(GoogleApiClient client, byte[] messageData, String roomId,
			String participantId) {
		if (receiver != null && participantId.equals(peer)) {
			sent.add(messageData);
		}
	}

	public static void leave(GoogleApiClient client, String roomId) {
		receiver = null;
	}
}

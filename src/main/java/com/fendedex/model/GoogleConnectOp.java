package com.fendedex.model;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;

/**
 * Links two phones through a Play games real-time room of two, over the signed-in Google client; the player who
 * created the room is the host.
 */
class GoogleConnectOp extends ConnectOp {

	@Override
	void connectWithClient(Activity activity, ClientConnCallback callback, final GoogleApiClient client) {
		// Without a client no room is made, and the link fails the same way as a failed create.
		Room room = client == null ? null : RealTimeMultiplayer.create(client, new RealTimeMessageReceivedListener() {

			@Override
			public void onRealTimeMessageReceived(byte[] messageData) {
				// AppUtils has no call that reads the other phone's bytes
			}
		});
		if (room == null) {
			AppUtils.logger.warn("google rt: no room");
			callback.connectCallback(false);
			return;
		}
		final String roomId = room.getRoomId();
		final String peer = room.getPeerId();
		// The first argument is the same host flag NearbyConnectOp passes; it is true here when
		// the peer did not create the room, so this phone did.
		controller = new ConnectController(!peer.equals(room.getCreatorId()), true) {

			@Override
			void write(byte[] data) {
				RealTimeMultiplayer.sendReliableMessage(client, data, roomId, peer);
			}

			@Override
			void close() {
				RealTimeMultiplayer.leave(client, roomId);
			}
		};
		callback.connectCallback(true);
	}
}

// Stand-in for Play games' real-time message listener: hears the bytes another player of the room sends.
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeMessageReceivedListener {

	/**
	 * The library passes a RealTimeMessage, not the bare bytes.
	 */
	void onRealTimeMessageReceived(byte[] messageData);
}

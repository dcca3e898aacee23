package com.fendedex.model;

import java.io.IOException;

/**
 * Drives the link a ConnectOp made: its state and sending.
 */
abstract class ConnectController {

	private final boolean host;
	/**
	 * Written by the link thread and read by others, hence volatile.
	 */
	volatile boolean connected;

	ConnectController(boolean host, boolean connected) {
		this.host = host;
		this.connected = connected;
	}

	boolean isConnected() {
		return connected;
	}

	boolean isHost() {
		return host;
	}

	/** Sends the bytes to the other phone. */
	abstract void write(byte[] data) throws IOException;

	void disconnect() {
		// Marked down before closing, so isConnected is already false while the sockets close.
		connected = false;
		close();
	}

	abstract void close();
}

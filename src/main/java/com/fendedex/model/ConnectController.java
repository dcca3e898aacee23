package com.fendedex.model;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Drives the link a ConnectOp made: its state, sending, and the bytes received from the other phone.
 */
abstract class ConnectController {

	private final boolean host;
	volatile boolean connected;
	/** The bytes received from the other phone, oldest first, for the game to take. */
	final BlockingQueue<byte[]> received = new LinkedBlockingQueue<byte[]>();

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
		connected = false;
		close();
	}

	abstract void close();
}

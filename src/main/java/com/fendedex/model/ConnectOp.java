package com.fendedex.model;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * One way of linking two phones for a game. A connect reports its outcome once through the callback; the
 * controller then drives the link it made.
 */
abstract class ConnectOp {

	/**
	 * Set by connectWithClient. Volatile because the link thread and callers read it apart.
	 */
	volatile ConnectController controller;

	void connect(Activity activity, ClientConnCallback callback) {
		// Passes no Google client, which BluetoothConnectOp never uses.
		connectWithClient(activity, callback, null);
	}

	/** Links to the other phone; only links over Google's services use the client. */
	abstract void connectWithClient(Activity activity, ClientConnCallback callback, GoogleApiClient client);

	ConnectController getController() {
		return controller;
	}
}

package com.fendedex.model;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.connection.ConnectionsClient;
import com.google.android.gms.nearby.connection.PayloadCallback;

/**
 * Links two phones over Google's Nearby Connections: joins a phone that advertises the game's service, or else
 * advertises it and is the host of the phone that joins.
 */
class NearbyConnectOp extends ConnectOp {

	/**
	 * Both phones must use the same id to find each other.
	 */
	static final String SERVICE_ID = "com.fendedex.link";

	@Override
	void connectWithClient(Activity activity, ClientConnCallback callback, GoogleApiClient client) {
		final ConnectionsClient connections = Nearby.getConnectionsClient(activity);
		String endpoint = connections.startDiscovery(SERVICE_ID);
		// If no advertiser is found, this phone advertises and becomes the host.
		boolean host = endpoint == null;
		if (host) {
			endpoint = connections.startAdvertising(SERVICE_ID);
		}
		// Neither discovery nor advertising found a peer.
		if (endpoint == null) {
			AppUtils.logger.warn("nearby: no phone found");
			callback.connectCallback(false);
			return;
		}
		final String peer = endpoint;
		final ConnectController link = new ConnectController(host, true) {

			@Override
			void write(byte[] data) {
				connections.sendPayload(peer, data);
			}

			@Override
			void close() {
				connections.disconnectFromEndpoint(peer);
			}
		};
		connections.acceptConnection(peer, new PayloadCallback() {

			@Override
			public void onPayloadReceived(String endpointId, byte[] payload) {
				// AppUtils has no call that reads the other phone's bytes
			}
		});
		// controller is set only after the connection is accepted.
		controller = link;
		callback.connectCallback(true);
	}
}

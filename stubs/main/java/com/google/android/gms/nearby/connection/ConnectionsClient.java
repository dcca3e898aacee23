// Stand-in for Nearby Connections' client (a device link): the nearby phone is the one a test or a run sets; it keeps
// what was sent to that phone.
package com.google.android.gms.nearby.connection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectionsClient {

	private static volatile String peer;
	private static volatile boolean peerAdvertises;
	private static volatile PayloadCallback receiver;
	private static final List<byte[]> sent = new CopyOnWriteArrayList<>();

	/** Sets the nearby phone: it advertises the service (this phone finds it) or looks for it (it finds this phone). */
	public static void setPeer(String endpointId, boolean advertises) {
		peer = endpointId;
		peerAdvertises = advertises;
	}

	/** The bytes sent to the nearby phone, in order. */
	public static List<byte[]> getSent() {
		return sent;
	}

	/** The endpoint id of a phone advertising serviceId, or null. */
	public String startDiscovery(String serviceId) {
		// The library reports found endpoints by callback, while here the id is returned at once.
		return peerAdvertises ? peer : null;
	}

	/** Advertises serviceId; the endpoint id of the phone that asks to connect, or null. */
	public String startAdvertising(String serviceId) {
		return peerAdvertises ? null : peer;
	}

	public void acceptConnection(String endpointId, PayloadCallback callback) {
		receiver = callback;
	}

	public void sendPayload(String endpointId, byte[] payload) {
		if (receiver != null && endpointId.equals(peer)) {
			sent.add(payload);
		}
	}

	public void disconnectFromEndpoint(String endpointId) {
		receiver = null;
	}
}

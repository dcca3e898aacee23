// Stand-in for Nearby Connections' payload callback: hears the bytes a connected endpoint sends.
package com.google.android.gms.nearby.connection;

public interface PayloadCallback {

	/**
	 * In the library this is an abstract class given a Payload, not bytes.
	 */
	void onPayloadReceived(String endpointId, byte[] payload);
}

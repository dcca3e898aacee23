// Stand-in for Google Nearby's entry point: hands out the Nearby Connections client.
package com.google.android.gms.nearby;

import android.content.Context;

import com.google.android.gms.nearby.connection.ConnectionsClient;

public final class Nearby {

	private static final ConnectionsClient CONNECTIONS = new ConnectionsClient();

	public static ConnectionsClient getConnectionsClient(Context context) {
		return CONNECTIONS;
	}
}

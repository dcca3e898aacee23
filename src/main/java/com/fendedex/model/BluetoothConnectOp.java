package com.fendedex.model;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.ParcelUuid;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Links two phones over a Bluetooth RFCOMM socket: joins a paired phone that offers the game's service, or else
 * listens for one and is the host. A thread makes the link and then reads what the other phone sends.
 */
class BluetoothConnectOp extends ConnectOp {

	/**
	 * Both phones must use this same UUID. The joiner looks for it among paired devices, and the
	 * host publishes it.
	 */
	static final UUID SERVICE_UUID = UUID.fromString("5f3c8a2e-9b41-4d6e-a7c0-2e8b1f6d4a93");

	@Override
	void connectWithClient(Activity activity, ClientConnCallback callback, GoogleApiClient client) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With no adapter, or Bluetooth off, the failure is reported at once on the calling
		// thread, not through report.
		if (adapter == null || !adapter.isEnabled()) {
			AppUtils.logger.warn("bluetooth: no adapter or off");
			callback.connectCallback(false);
			return;
		}
		Link link = new Link(adapter, findPeer(adapter), activity, callback);
		// Set before the thread starts, so getController returns the link while it is still
		// connecting.
		controller = link;
		Thread thread = new Thread(link, "bluetooth-link");
		// A daemon thread, so a blocked accept or read does not keep the process alive.
		thread.setDaemon(true);
		thread.start();
	}

	/** The first paired phone offering the game's service, or null. */
	private static BluetoothDevice findPeer(BluetoothAdapter adapter) {
		ParcelUuid service = new ParcelUuid(SERVICE_UUID);
		// Only paired devices are checked. With no match the peer is null and this phone becomes
		// the host.
		for (BluetoothDevice device : adapter.getBondedDevices()) {
			ParcelUuid[] uuids = device.getUuids();
			if (uuids != null && Arrays.asList(uuids).contains(service)) {
				return device;
			}
		}
		return null;
	}

	static final class Link extends ConnectController implements Runnable {

		private final BluetoothAdapter adapter;
		private final BluetoothDevice peer;
		private final Activity activity;
		private final ClientConnCallback callback;
		/** The listening socket while the host waits for the other phone. */
		volatile BluetoothServerSocket serverSocket;
		private volatile BluetoothSocket socket;

		Link(BluetoothAdapter adapter, BluetoothDevice peer, Activity activity, ClientConnCallback callback) {
			// No peer makes this phone the host. Every link starts unconnected.
			super(peer == null, false);
			this.adapter = adapter;
			this.peer = peer;
			this.activity = activity;
			this.callback = callback;
		}

		@Override
		public void run() {
			boolean linked = false;
			try {
				if (peer != null) {
					socket = peer.createRfcommSocketToServiceRecord(SERVICE_UUID);
					socket.connect();
				} else {
					serverSocket = adapter.listenUsingRfcommWithServiceRecord("game link", SERVICE_UUID);
					socket = serverSocket.accept();
					// One peer per link: the listening socket closes once a phone joins.
					serverSocket.close();
				}
				// Set before report, so the callback already sees isConnected true.
				connected = linked = true;
				report(true);
				InputStream in = socket.getInputStream();
				byte[] buffer = new byte[1024];
				// AppUtils has no call that reads the other phone's bytes: read until the link closes
				while (in.read(buffer) > 0) {
				}
			} catch (IOException e) {
				AppUtils.logger.warn("bluetooth link ended", e);
			}
			// A failed connect or accept reports false once. A link that ends after success
			// reports nothing more.
			if (!linked) {
				report(false);
			}
			// Runs on every way out of run and closes both sockets.
			disconnect();
		}

		private void report(final boolean linked) {
			// The callback always runs on the UI thread.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					callback.connectCallback(linked);
				}
			});
		}

		@Override
		void write(byte[] data) throws IOException {
			// Only once connected: run sets socket.
			socket.getOutputStream().write(data);
		}

		@Override
		void close() {
			// Closing the sockets also ends a blocked accept or read in run, which then finishes
			// through disconnect.
			closeQuietly(serverSocket);
			closeQuietly(socket);
		}

		private static void closeQuietly(Closeable closeable) {
			try {
				if (closeable != null) {
					closeable.close();
				}
			} catch (IOException e) {
				AppUtils.logger.warn("Exception", e);
			}
		}
	}
}

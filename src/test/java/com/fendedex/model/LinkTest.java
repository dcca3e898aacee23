/*
 * Tests AppUtils' phone-to-phone links over Bluetooth, Nearby Connections and a Play games
 * real-time room. connect wraps a start call, waits up to 5 s for its callback and returns the
 * Boolean it reported; GoogleServiceCheckTest reuses it. works checks what every live link must
 * do: report connected, report the expected host or joining role, deliver DATA to the peer and
 * drop after disAppConnect. The Bluetooth tests set up the default adapter and a bonded device
 * through Robolectric shadows, and the hosting test reads AppUtils' private activeConnectOp by
 * reflection to reach the listening socket.
 */
package com.fendedex.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.ParcelUuid;

import com.dr.mhly.host.Host;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.nearby.connection.ConnectionsClient;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LinkTest {

	/**
	 * Holds a zero byte, so the bytes must reach the peer unchanged, zero included.
	 */
	private static final byte[] DATA = {7, 0, 42};

	/** What the other phone got. */
	interface Peer {
		/**
		 * Declares IOException so that a socket stream's read can be used directly as the lambda.
		 */
		byte[] got() throws IOException;
	}

	/** Starts a link and returns what its callback reported (null: nothing yet). */
	static Boolean connect(Consumer<ClientConnCallback> start) throws InterruptedException {
		AtomicReference<Boolean> result = new AtomicReference<>();
		start.accept(result::set);
		// The result of the wait is ignored: on a timeout this returns null rather than failing,
		// and callers assert on the value.
		Host.await(() -> result.get() != null, 5000);
		return result.get();
	}

	/** The link is up with the role the op decided, carries the bytes to the peer, and goes down on disconnect. */
	private static void works(boolean host, Peer peer) throws IOException {
		assertTrue(AppUtils.isAppConnected());
		assertEquals(host, AppUtils.isConnectHost());
		// Written while connected and read back from the peer side before disconnecting.
		AppUtils.writeDataToConnect(DATA);
		assertArrayEquals(DATA, peer.got());
		AppUtils.disAppConnect();
		assertFalse(AppUtils.isAppConnected());
	}

	private static byte[] last(List<byte[]> sent) {
		// The transports record each payload sent, and the last entry is the one that works has
		// just written.
		return sent.get(sent.size() - 1);
	}

	/** The default adapter, on. */
	private static BluetoothAdapter adapter() {
		// BLUETOOTH_CONNECT is granted first so that the adapter and device calls are not refused
		// for lack of the permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		return adapter;
	}

	/** A paired phone offering the game's service. */
	private static BluetoothDevice pairedPeer() {
		BluetoothDevice peer = adapter().getRemoteDevice("00:11:22:33:44:55");
		// The device offers SERVICE_UUID and is the only bonded device, and the test then expects
		// this phone to join rather than host.
		shadowOf(peer).setUuids(new ParcelUuid[] {new ParcelUuid(BluetoothConnectOp.SERVICE_UUID)});
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(peer));
		return peer;
	}

	@Test
	public void bluetoothJoinsThePairedPhone() throws Exception {
		Activity activity = Host.start();
		BluetoothDevice peer = pairedPeer();
		assertEquals(Boolean.TRUE, connect(callback -> AppUtils.startBluethoothConnect(activity, callback)));
		// The bytes the app wrote are read from the shadow output sink of an RFCOMM socket for the
		// same device and UUID, up to what is available.
		InputStream sink = shadowOf(peer.createRfcommSocketToServiceRecord(BluetoothConnectOp.SERVICE_UUID))
				.getOutputStreamSink();
		works(false, () -> sink.readNBytes(sink.available()));
	}

	@Test
	public void bluetoothHostsWhenNoPairedPhoneOffersTheService() throws Exception {
		Activity activity = Host.start();
		BluetoothAdapter adapter = adapter();
		AtomicReference<Boolean> linked = new AtomicReference<>();
		AppUtils.startBluethoothConnect(activity, linked::set);
		// No bonded device offers the service, so the op listens. Its controller's serverSocket
		// appears once it is listening, and a shadow connection from a second address completes
		// the link as host.
		Field active = AppUtils.class.getDeclaredField("activeConnectOp");
		active.setAccessible(true);
		BluetoothConnectOp.Link link = (BluetoothConnectOp.Link) ((ConnectOp) active.get(null)).getController();
		assertTrue(Host.await(() -> link.serverSocket != null, 5000));
		BluetoothSocket phone = shadowOf(link.serverSocket).deviceConnected(adapter.getRemoteDevice("00:11:22:33:44:66"));
		assertTrue(Host.await(() -> linked.get() != null, 5000) && linked.get());
		InputStream sink = shadowOf(phone).getOutputStreamSink();
		works(true, () -> sink.readNBytes(sink.available()));
	}

	@Test
	public void bluetoothFailsWithoutAdapterOrAnsweringPeer() throws Exception {
		Activity activity = Host.start();
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		assertEquals(Boolean.FALSE, connect(callback -> AppUtils.startBluethoothConnect(activity, callback)));
		ShadowBluetoothAdapter.setIsBluetoothSupported(true);
		BluetoothDevice peer = pairedPeer();
		// With the peer's socket closed before the attempt, the join fails and no link stays up.
		peer.createRfcommSocketToServiceRecord(BluetoothConnectOp.SERVICE_UUID).close();
		assertEquals(Boolean.FALSE, connect(callback -> AppUtils.startBluethoothConnect(activity, callback)));
		assertFalse(AppUtils.isAppConnected());
	}

	@Test
	public void nearbyJoinsOrHostsTheNearbyPhone() throws Exception {
		Activity activity = Host.start();
		// The flag passed to setPeer decides the role: true makes this phone join, false makes it
		// host, as the role checked by works shows.
		ConnectionsClient.setPeer("phone-b", true);
		assertEquals(Boolean.TRUE, connect(callback -> AppUtils.startNearbyConnect(activity, callback)));
		works(false, () -> last(ConnectionsClient.getSent()));
		ConnectionsClient.setPeer("phone-c", false);
		assertEquals(Boolean.TRUE, connect(callback -> AppUtils.startNearbyConnect(activity, callback)));
		works(true, () -> last(ConnectionsClient.getSent()));
	}

	@Test
	public void nearbyFailsWithoutAPhone() throws Exception {
		Activity activity = Host.start();
		// A null peer means no phone is found, so the callback reports false.
		ConnectionsClient.setPeer(null, false);
		assertEquals(Boolean.FALSE, connect(callback -> AppUtils.startNearbyConnect(activity, callback)));
		assertFalse(AppUtils.isAppConnected());
	}

	@Test
	public void googleRoomLinksTheMatchedPlayer() throws Exception {
		// Availability and player are set before Host.start(); a peer flagged false makes this
		// phone host, and the latest dialog must be closed once the room links.
		Games.setAvailability(ConnectionResult.SUCCESS);
		Games.setPlayer(new Games.Player("p1", "Ann"));
		RealTimeMultiplayer.setPeer("p2", false);
		Activity activity = Host.start();
		assertEquals(Boolean.TRUE, connect(callback -> AppUtils.startGoogleRtConnect(activity, callback)));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		works(true, () -> last(RealTimeMultiplayer.getSent()));
	}
}

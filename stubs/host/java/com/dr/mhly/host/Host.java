// Host-side fixture of the start command and the tests: one game-server stand-in per JVM that the SDK is
// pointed at, MainActivity started as a device starts it, and the main looper run while the SDK's threads work.
package com.dr.mhly.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dr.mhly.MainActivity;
import com.fendedex.host.GameServer;
import com.fendedex.model.AppUtils;
import com.fendedex.sdk.r.R;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class Host {

	private static GameServer server;

	private Host() {
	}

	/** The game-server stand-in, started on first use with one product, and the SDK pointed at it. */
	public static synchronized GameServer server() throws IOException {
		if (server == null) {
			Context context = RuntimeEnvironment.getApplication();
			server = GameServer.start(context.getString(R.string.fendedex_appid), context.getString(R.string.fendedex_appkey))
					.product("gems_100", 0.99, "100 gems");
		}
		AppUtils.changeServer(server.url());
		return server;
	}

	/** Signs the package, then creates, starts and resumes MainActivity against the server stand-in. */
	public static MainActivity start() throws IOException {
		server();
		TestCertificate.install(RuntimeEnvironment.getApplication());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
		idle();
		return activity;
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper while other threads work, until done or the time is up; says whether done. */
	public static boolean await(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(10);
		}
		idle();
		return done.getAsBoolean();
	}

	/** Runs the main looper until a callback has added to the list; its first element (fails after 10 s). */
	public static <T> T first(List<T> got) throws InterruptedException {
		if (!await(() -> !got.isEmpty(), 10000)) {
			throw new AssertionError("no callback");
		}
		return got.get(0);
	}
}

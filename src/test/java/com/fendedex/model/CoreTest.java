/*
 * Covers AppUtils' core services on MainActivity. These are lifecycle calls passed to every
 * callback registered with setActivityCallback, saving and finding the language, the startup
 * permission request and the toast naming denied permissions, and log-level filtering. Also
 * covered are the back-key callback, the share chooser, the network type code, the image cache
 * folder, restoring a stored archive from the server, and the user code. Most tests start from
 * Host.start's activity; the lifecycle test builds its own so callbacks can be registered before
 * onCreate.
 */
package com.fendedex.model;

import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import com.dr.mhly.MainActivity;
import com.dr.mhly.host.Host;
import com.dr.mhly.host.TestCertificate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	/**
	 * Records each lifecycle call as a word, adding the intent action or the request code where
	 * the call has one, so two recorders can be compared as lists.
	 */
	private static ActivityCallback recorder(final List<String> calls) {
		return new ActivityCallback() {
			@Override public void onCreate(Activity a) { calls.add("create"); }
			@Override public void onRestart(Activity a) { calls.add("restart"); }
			@Override public void onNewIntent(Intent i) { calls.add("newIntent " + i.getAction()); }
			@Override public void onStart(Activity a) { calls.add("start"); }
			@Override public void onStop(Activity a) { calls.add("stop"); }
			@Override public void onPause(Activity a) { calls.add("pause"); }
			@Override public void onResume(Activity a) { calls.add("resume"); }
			@Override public void onDestroy(Activity a) { calls.add("destroy"); }
			@Override public void onActivityResult(Activity a, int request, int result, Intent data) {
				calls.add("result " + request);
			}
		};
	}

	@Test
	public void initialAndLifecycleReachEveryRegisteredCallback() throws Exception {
		List<String> first = new ArrayList<>();
		List<String> second = new ArrayList<>();
		// Two callbacks under two keys, registered before the activity exists so that onCreate
		// reaches both.
		AppUtils.setActivityCallback(901, recorder(first));
		AppUtils.setActivityCallback(902, recorder(second));
		// The server and test certificate are set up by hand because this activity is built with
		// its own controller instead of Host.start.
		Host.server();
		TestCertificate.install(RuntimeEnvironment.getApplication());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
		// Idling lets startup work finish; the saved FENDEDEX_APPID shows that it ran.
		Host.idle();
		assertEquals("1001", AppUtils.getPref("FENDEDEX_APPID", null));
		MainActivity activity = controller.get();
		controller.pause().stop().restart().newIntent(new Intent("again"));
		Intent request = new Intent("pick");
		activity.startActivityForResult(request, 7);
		// receiveResult delivers the result for the request sent with code 7, which reaches the
		// callbacks as "result 7".
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
		controller.destroy();
		// Equal lists mean both callbacks got the same calls in the same order. containsAll is
		// used because a restart brings repeated calls.
		assertEquals(first, second);
		assertTrue(first.toString(), first.containsAll(Arrays.asList("create", "start", "resume", "pause", "stop",
				"restart", "newIntent again", "result 7", "destroy")));
	}

	@Test
	public void savedLanguageIsAppliedToTheResources() throws Exception {
		MainActivity activity = Host.start();
		// updateLang saves the language, and initLang applies the saved one to the activity's
		// resources.
		AppUtils.updateLang(AppUtils.TRADITIONAL_CHINESE);
		AppUtils.initLang(activity);
		assertEquals(Locale.TRADITIONAL_CHINESE, activity.getResources().getConfiguration().locale);
		assertEquals(Locale.TRADITIONAL_CHINESE, AppUtils.findLang());
		AppUtils.updateLang(Locale.SIMPLIFIED_CHINESE);
		assertEquals(Locale.SIMPLIFIED_CHINESE, AppUtils.findLang());
		// French is not kept as such; findLang answers English for it.
		AppUtils.updateLang(Locale.FRENCH);
		assertEquals(Locale.ENGLISH, AppUtils.findLang());
	}

	@Test
	public void deniedPermissionsAreRequestedThenNamedInAToast() throws Exception {
		// READ_PHONE_STATE is granted before start, so the startup request, code 77701, must leave
		// it out.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE);
		MainActivity activity = Host.start();
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		assertEquals(77701, asked.requestCode);
		List<String> names = Arrays.asList(asked.requestedPermissions);
		assertTrue(names.containsAll(Arrays.asList(BLUETOOTH_CONNECT, POST_NOTIFICATIONS)));
		assertFalse(names.contains(READ_PHONE_STATE));

		String[] permissions = { READ_PHONE_STATE, BLUETOOTH_CONNECT, POST_NOTIFICATIONS, INTERNET };
		// READ_PHONE_STATE and BLUETOOTH_CONNECT are denied and named by their labels, giving
		// "Nearby devices,Phone". INTERNET is also denied but is not named.
		activity.onRequestPermissionsResult(77701, permissions,
				new int[] { PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_GRANTED, PERMISSION_DENIED });
		assertEquals("Permissions denied: Nearby devices,Phone", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// new int[4] is all zeros, which is PERMISSION_GRANTED, so nothing is denied and no toast
		// is shown.
		activity.onRequestPermissionsResult(77701, permissions, new int[4]);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void messagesBelowTheLogLevelAreDropped() throws Exception {
		MainActivity activity = Host.start();
		// The language save is logged with debug on and not with it off. The onActivityResult
		// message is then dropped at level ERROR but kept at level WARN.
		AppUtils.setDebugable(true);
		AppUtils.updateLang(Locale.ENGLISH);
		AppUtils.setDebugable(false);
		AppUtils.updateLang(Locale.SIMPLIFIED_CHINESE);
		AppUtils.setLogLevel(AppUtils.ERROR);
		AppUtils.onActivityResult(activity, 5, 0, null);
		AppUtils.setLogLevel(AppUtils.WARN);
		AppUtils.onActivityResult(activity, 6, 0, null);
		List<String> logged = ShadowLog.getLogsForTag("AppUtils").stream().map(l -> l.msg).collect(Collectors.toList());
		assertTrue(logged.contains("langsetting save:en"));
		assertFalse(logged.contains("langsetting save:zh_CN"));
		assertFalse(logged.contains("onActivityResult:5 0 null"));
		assertTrue(logged.contains("onActivityResult:6 0 null"));
	}

	@Test
	public void backKeyGoesToTheBackDownCallback() throws Exception {
		MainActivity activity = Host.start();
		int[] calls = { 0 };
		AppUtils.initBackDownCallback(() -> calls[0]++);
		// onKeyDown answers true for back only while a callback is set, and the callback runs
		// once. Menu, and back with a null callback, answer false without calling it.
		assertTrue(key(activity, KeyEvent.KEYCODE_BACK));
		assertFalse(key(activity, KeyEvent.KEYCODE_MENU));
		assertEquals(1, calls[0]);
		AppUtils.initBackDownCallback(null);
		assertFalse(key(activity, KeyEvent.KEYCODE_BACK));
		assertEquals(1, calls[0]);
	}

	private static boolean key(MainActivity activity, int code) {
		return activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	@Test
	public void sysShareStartsAChooserForTheText() throws Exception {
		MainActivity activity = Host.start();
		shadowOf(activity).clearNextStartedActivities();
		// An empty text starts nothing: after the one chooser for "Join me", no other activity was
		// started.
		AppUtils.sysShare("");
		AppUtils.sysShare("Join me");
		Host.idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Join me", send.getStringExtra(Intent.EXTRA_TEXT));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void networkTypeFollowsTheActiveNetwork() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each pair is the active network's type and the code getNetworkType must give: mobile 1,
		// Wi-Fi 2, Ethernet 0. With no active network the code is also 0.
		int[][] typeToExpected = { { ConnectivityManager.TYPE_MOBILE, 1 }, { ConnectivityManager.TYPE_WIFI, 2 },
				{ ConnectivityManager.TYPE_ETHERNET, 0 } };
		for (int[] pair : typeToExpected) {
			shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					pair[0], 0, true, NetworkInfo.State.CONNECTED));
			assertEquals(pair[1], AppUtils.getNetworkType(app));
		}
		shadowOf(manager).setActiveNetworkInfo(null);
		assertEquals(0, AppUtils.getNetworkType(app));
	}

	@Test
	public void saveFilePathIsTheImageCacheFolder() throws Exception {
		MainActivity activity = Host.start();
		File folder = new File(activity.getCacheDir(), "images");
		// getSaveFilePath also creates the images folder it returns.
		assertEquals(folder.getAbsolutePath(), AppUtils.getSaveFilePath(activity));
		assertTrue(folder.isDirectory());
	}

	@Test
	public void storeArchiveWithAnEntryOutsideTheDataFolderIsRefused() throws Exception {
		MainActivity activity = Host.start();
		File dataDir = activity.getFilesDir().getParentFile();
		// Resolved, this entry lands in a sibling folder whose path begins with the data folder's
		// own path text plus "-x", so only a comparison of whole folders refuses it.
		String outside = "../" + dataDir.getName() + "-x/evil.txt";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (String name : new String[] { "files/ok.txt", outside }) {
				zip.putNextEntry(new ZipEntry(name));
				zip.write(1);
			}
		}
		// The archive is stored on the test server under the current unid and device uid, and
		// reloadStore then fetches it.
		ApiClient.uploadStore(AppUtils.getUnid(), AppUtils.deviceUid(), Base64Util.encode(bytes.toByteArray()));
		List<Object> reply = new ArrayList<>();
		AppUtils.reloadStore(activity, (ok, json) -> reply.addAll(Arrays.asList(ok, json)));
		assertTrue(Host.await(() -> !reply.isEmpty(), 10000));
		// The whole restore is refused: the callback gets false and code 1000, a "Failed" toast
		// shows, and even the valid entry files/ok.txt is not left on disk.
		assertEquals(false, reply.get(0));
		assertTrue(reply.get(1).toString().contains("\"code\":1000"));
		assertEquals("Failed", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(dataDir, "files/ok.txt").exists());
		assertFalse(new File(dataDir, outside).exists());
		// an entry that can't be written (a file where the files folder stands) fails the restore too
		ByteArrayOutputStream blocked = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(blocked)) {
			zip.putNextEntry(new ZipEntry("files"));
			zip.write(1);
		}
		ApiClient.uploadStore(AppUtils.getUnid(), AppUtils.deviceUid(), Base64Util.encode(blocked.toByteArray()));
		reply.clear();
		AppUtils.reloadStore(activity, (ok, json) -> reply.add(ok));
		assertTrue(Host.await(() -> !reply.isEmpty(), 10000));
		assertEquals(List.of(false, "Failed"), List.of(reply.get(0), ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void userCodeEncodesTheUnidWithTheAppId() throws Exception {
		Host.start();
		// No unid saved gives no code. A numeric unid gives one, and a non-numeric unid gives null
		// again.
		assertNull(AppUtils.userCode());
		AppUtils.saveUnid("10001");
		assertEquals("5YDLD", AppUtils.userCode());
		AppUtils.saveUnid("guest");
		assertNull(AppUtils.userCode());
	}
}

/*
 * Schedules local notifications with AlarmManager and posts them from the Alarm receiver. Each
 * push is saved in the PUSHES preferences as a JSON object keyed by its id. The object holds the
 * title, the message, the sound flag and either a daily minute-of-day or an absolute at-time.
 * onCreate schedules all of them again when pushes are enabled. The ENABLED flag defaults to on.
 * Every static method goes through context(), which needs the service, the receiver or
 * NativeLibs.myActivity to have supplied a context.
 */
package com.lorlevex.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.fendedex.sdk.r.R;
import com.lorlevex.sdk.NativeLibs;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * The game's local push messages: daily or one-off notifications scheduled with AlarmManager and
 * kept in SharedPreferences (one JSON entry per id), so they are scheduled again when the service
 * starts after a restart.
 */
public class SimpleService extends Service {

	private static final String TAG = "SimpleService";
	private static final String PUSHES = "simple_service_pushes";
	private static final String ENABLED = "simple_service_enabled";

	/**
	 * Application context used by every static method; onCreate and onReceive overwrite it, while
	 * context() fills it only when it is still null.
	 */
	private static Context context;

	/** Posts the push whose id is the intent's action when its alarm goes off. */
	public static class Alarm extends BroadcastReceiver {
		@Override
		public void onReceive(Context c, Intent intent) {
			context = c.getApplicationContext();
			// If the id's entry has been removed, or pushes have been turned off, show returns
			// without posting anything.
			show(intent.getAction());
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// Re-registers every saved push each time the service is created; setting an alarm again
		// for the same PendingIntent replaces the earlier alarm rather than adding a second one.
		if (enabled()) {
			scheduleAll();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service unbindable.
		return null;
	}

	private static Context context() {
		if (context == null) {
			// Fallback when neither the service nor the receiver has run; it relies on
			// NativeLibs.myActivity being set.
			context = NativeLibs.myActivity.getApplicationContext();
		}
		return context;
	}

	private static SharedPreferences pushes() {
		return context().getSharedPreferences(PUSHES, Context.MODE_PRIVATE);
	}

	private static boolean enabled() {
		// Pushes are on unless closePush has turned them off.
		return context().getSharedPreferences(ENABLED, Context.MODE_PRIVATE).getBoolean("on", true);
	}

	private static PendingIntent alarmIntent(String id) {
		Intent intent = new Intent(context(), Alarm.class).setAction(id);
		// Request code 0 for all: PendingIntents are told apart by their action, so the same id
		// always maps to the same PendingIntent and cancel can find it.
		return PendingIntent.getBroadcast(context(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private static AlarmManager alarms() {
		return (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
	}

	private static NotificationManager notifications() {
		return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Keeps the app context once the game's activity is gone. */
	public static void ActivityDestroy() {
		// Copies the application context now, while the game's activity can still supply it, so
		// later static calls don't need it.
		context();
	}

	public static void openPush(String userId) {
		Log.i(TAG, "pushes on for " + userId);
		context().getSharedPreferences(ENABLED, Context.MODE_PRIVATE).edit().putBoolean("on", true).apply();
		scheduleAll();
	}

	public static void closePush(String userId) {
		Log.i(TAG, "pushes off for " + userId);
		context().getSharedPreferences(ENABLED, Context.MODE_PRIVATE).edit().putBoolean("on", false).apply();
		// Saved pushes are kept and only their alarms are cancelled; notifications already shown
		// stay up until ClearNotifications.
		for (String id : pushes().getAll().keySet()) {
			alarms().cancel(alarmIntent(id));
		}
	}

	/** A push shown every day at hour:minute. */
	public static void setOnePush(String id, int hour, int minute, String title, String message, boolean sound) {
		// Stored as minutes since midnight, so 7:30 becomes 450.
		save(id, title, message, sound, "daily", hour * 60 + minute);
	}

	/** A push shown once, the given seconds from now. */
	public static void setDisposablePush(String id, int seconds, String title, String message, boolean sound) {
		// Stored as epoch milliseconds; 1000L keeps the product a long, so 3,000,000 seconds gives
		// 3,000,000,000 ms instead of overflowing an int.
		save(id, title, message, sound, "at", System.currentTimeMillis() + seconds * 1000L);
	}

	public static void ClearNotifications() {
		notifications().cancelAll();
	}

	public static void RemovePushMessage(String messageId) {
		alarms().cancel(alarmIntent(messageId));
		pushes().edit().remove(messageId).apply();
		// Uses the same notification id that show posts under.
		notifications().cancel(messageId.hashCode());
	}

	private static void save(String id, String title, String message, boolean sound, String timeKey, long time) {
		try {
			// The time key marks the kind, at for one-off and daily for repeating; schedule checks
			// for at first.
			JSONObject push = new JSONObject().put("title", title).put("message", message).put("sound", sound).put(timeKey, time);
			// Saving under an existing id replaces that push, and scheduling it replaces its
			// alarm.
			pushes().edit().putString(id, push.toString()).apply();
			// A push is saved even while pushes are disabled, so openPush can schedule it later.
			if (enabled()) {
				schedule(id, push);
			}
		} catch (JSONException e) {
			Log.w(TAG, "push " + id, e);
		}
	}

	private static void scheduleAll() {
		for (String id : pushes().getAll().keySet()) {
			try {
				// An entry that isn't valid JSON is logged and skipped, and the rest are still
				// scheduled.
				schedule(id, new JSONObject(pushes().getString(id, null)));
			} catch (JSONException e) {
				Log.w(TAG, "push " + id, e);
			}
		}
	}

	private static void schedule(String id, JSONObject push) {
		// A one-off time already in the past fires at once, as AlarmManager does with past trigger
		// times.
		if (push.has("at")) {
			alarms().set(AlarmManager.RTC_WAKEUP, push.optLong("at"), alarmIntent(id));
			return;
		}
		// optInt gives 0 when daily is missing, which schedules the push for midnight.
		int minutes = push.optInt("daily");
		Calendar next = Calendar.getInstance();
		next.set(Calendar.HOUR_OF_DAY, minutes / 60);
		next.set(Calendar.MINUTE, minutes % 60);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		// If today's time is already past or is exactly now, the first alarm moves to tomorrow: at
		// 09:00, a push set for 08:30 first fires the next day.
		if (next.getTimeInMillis() <= System.currentTimeMillis()) {
			next.add(Calendar.DAY_OF_MONTH, 1);
		}
		alarms().setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent(id));
	}

	private static void show(String id) {
		String saved = pushes().getString(id, null);
		// A one-off push deleted after firing, or pushes turned off after scheduling, posts
		// nothing.
		if (saved == null || !enabled()) {
			return;
		}
		try {
			JSONObject push = new JSONObject(saved);
			boolean sound = push.getBoolean("sound");
			Notification.Builder builder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				String channel = sound ? "push_sound" : "push_quiet";
				// Two fixed channels, one with sound and one quiet, because a channel's sound
				// can't be changed after it is created; creating an existing channel again leaves
				// its sound as it was.
				NotificationChannel ch = new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_DEFAULT);
				if (!sound) {
					// A null sound makes the quiet channel silent.
					ch.setSound(null, null);
				}
				notifications().createNotificationChannel(ch);
				builder = new Notification.Builder(context(), channel);
			} else {
				// Before Android O, sound is chosen per notification through its defaults.
				builder = new Notification.Builder(context()).setDefaults(sound ? Notification.DEFAULT_SOUND : 0);
			}
			builder.setSmallIcon(R.drawable.push_icon).setContentTitle(push.getString("title"))
					.setContentText(push.getString("message")).setAutoCancel(true);
			// The same id gives the same notification id, so a daily push replaces yesterday's if
			// it is still shown.
			notifications().notify(id.hashCode(), builder.build());
			if (push.has("at")) {
				// One-off pushes are forgotten once shown so scheduleAll won't set them again;
				// daily pushes stay saved.
				pushes().edit().remove(id).apply();
			}
		} catch (JSONException e) {
			Log.w(TAG, "push " + id, e);
		}
	}
}

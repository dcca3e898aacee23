/*
 * Drives the game's local push calls on a started MainActivity against Robolectric's alarm and
 * notification shadows, and checks that startup hands that activity to the remote push client. A
 * repeating daily alarm and a one-shot alarm are scheduled, and the one-shot is fired to show its
 * notification. Closing and reopening push for a user, removing by key and clearing are then
 * checked in turn. Each step relies on the alarms left by the one before, so the order of the
 * calls matters.
 */
package com.dr.mhly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;

import com.dr.mhly.host.Host;

import cn.jpush.android.api.JPushInterface;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

/** The game's local push calls on MainActivity (SimpleService), and the remote push client Init starts. */
@RunWith(RobolectricTestRunner.class)
public class UnityPushTest {

	@Test
	public void pushCallsScheduleShowAndClearTheGamesNotifications() throws Exception {
		// The push client records the activity it was started with in JPushInterface.started, so
		// the same instance must come back.
		MainActivity activity = Host.start();
		assertSame(activity, JPushInterface.started);
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		ShadowNotificationManager notifications = shadowOf(activity.getSystemService(NotificationManager.class));
		// Captured before scheduling so the trigger times can be checked as lying in the future.
		long now = System.currentTimeMillis();
		activity.SetPushMessage("daily", 20, 30, "Daily", "Come back", true);
		// With only the daily alarm set, the next scheduled alarm is that one; its trigger must
		// fall at 20:30 local time and repeat once a day.
		ScheduledAlarm daily = alarms.peekNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(daily.getTriggerAtMs());
		assertEquals(List.of(20, 30, AlarmManager.INTERVAL_DAY), List.of(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), daily.getIntervalMs()));
		assertTrue(daily.getTriggerAtMs() > now);
		activity.SetSpecialPushMessage("once", 60, "Once", "Energy full", false);
		// The one-shot alarm is the one with interval 0. Its trigger lies about 60000 ms after
		// now, so the delay argument of 60 is taken as seconds, with 5 s allowed for run time.
		ScheduledAlarm once = alarms.getScheduledAlarms().stream().filter(a -> a.getIntervalMs() == 0).findFirst().get();
		assertTrue(Math.abs(once.getTriggerAtMs() - now - 60000) < 5000);
		alarms.fireAlarm(once);
		// Idling lets the alarm's broadcast be handled and the notification posted before it is
		// looked up.
		Host.idle();
		// The notification id is the key's hashCode, so a second alarm with the same key posts
		// under the same id.
		Notification shown = notifications.getNotification("once".hashCode());
		// The false passed to SetSpecialPushMessage put the notification on the "push_quiet"
		// channel.
		assertEquals(List.of("Once", "Energy full", "push_quiet"), List.of(shown.extras.getString(Notification.EXTRA_TITLE),
				shown.extras.getString(Notification.EXTRA_TEXT), shown.getChannelId()));
		// Closing push for user u1 cancels every scheduled alarm. Reopening it brings back only
		// the daily alarm, at the same trigger time; the one-shot that already fired is not
		// rescheduled.
		activity.ClosePushMessage("u1");
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		activity.OpenPushMessage("u1");
		assertEquals(List.of(daily.getTriggerAtMs()), alarms.getScheduledAlarms().stream().map(ScheduledAlarm::getTriggerAtMs).toList());
		// Removing by the key "daily" leaves no alarm at all.
		activity.RemovePushMessage("daily");
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		activity.ClearNotifications();
		assertEquals(0, notifications.size());
	}
}

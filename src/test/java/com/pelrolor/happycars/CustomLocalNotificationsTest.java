/*
 * Exercises the static notification scheduler under Robolectric. A schedule call sets a wake-up
 * alarm whose broadcast carries the title and text, and delivering that broadcast posts a
 * notification; cancelling removes both. Alarms and notifications are read from Robolectric
 * shadows, so no real time has to pass.
 */
package com.pelrolor.happycars;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomLocalNotificationsTest {
	private AppActivity activity;
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager notifications;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		notifications = shadowOf(activity.getSystemService(NotificationManager.class));
		// The counters are static: start each test from a cleared state.
		CustomLocalNotifications.SetNotificationsLimit(10);
		CustomLocalNotifications.CancelAllNotifications();
	}

	@Test
	public void scheduleNotificationSetsAlarm() {
		long before = System.currentTimeMillis();
		CustomLocalNotifications.ScheduleNotification("Title", "Text", 3600);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// 3600 s is 3,600,000 ms; the clock is read before and after the call to bracket the
		// trigger time and allow for time passing.
		assertTrue(alarm.triggerAtTime >= before + 3600 * 1000L && alarm.triggerAtTime <= System.currentTimeMillis() + 3600 * 1000L);
		ShadowPendingIntent broadcast = shadowOf(alarm.operation);
		// Request code 0 is expected because start() cancelled everything, which restarts the
		// count.
		assertEquals(0, broadcast.getRequestCode());
		assertEquals(CustomLocalNotifications.ACTION_RECEIVE, broadcast.getSavedIntent().getAction());
		assertEquals("Title", broadcast.getSavedIntent().getStringExtra("title"));
		assertEquals("Text", broadcast.getSavedIntent().getStringExtra("text"));
	}

	@Test
	public void alarmBroadcastPostsStackingNotifications() throws Exception {
		CustomLocalNotifications.ScheduleNotification("Title", "Text", 60);
		PendingIntent broadcast = alarms.getNextScheduledAlarm().operation;
		broadcast.send();
		broadcast.send();
		// The broadcasts are delivered on the main looper, so nothing is posted until it is idled.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, notifications.size());
		// Notification ids start at 1000 and advance with each post, so the second delivery is
		// 1001 instead of replacing the first.
		assertNotNull(notifications.getNotification(1001));
		Notification notification = notifications.getNotification(1000);
		assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Text", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Info", notification.extras.getString(Notification.EXTRA_INFO_TEXT));
		assertEquals("mhc_channel_01", notification.getChannelId());
		assertEquals(activity.getResources().getIdentifier("notify_icon", "drawable", activity.getPackageName()), notification.getSmallIcon().getResId());
		assertEquals(AppActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void cancelAllClearsNotificationsAndAlarmsBelowLimit() throws Exception {
		CustomLocalNotifications.SetNotificationsLimit(2);
		for (int i = 0; i < 3; i++)
			CustomLocalNotifications.ScheduleNotification("Title", "Text", 60 + i);
		// Delays of 60, 61 and 62 s give request codes 0 to 2; getNextScheduledAlarm removes and
		// returns the earliest, code 0, which is then delivered.
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, notifications.size());

		CustomLocalNotifications.CancelAllNotifications();
		assertEquals(0, notifications.size());
		List<ShadowAlarmManager.ScheduledAlarm> left = alarms.getScheduledAlarms();
		// Only the alarm with code 2 survives: cancelling reaches codes below the limit of 2, and
		// code 0 was already taken off the list.
		assertEquals(1, left.size());
		assertEquals(2, shadowOf(left.get(0).operation).getRequestCode());

		CustomLocalNotifications.ScheduleNotification("Title", "Text", 60);
		// Scheduling restarts at code 0; peek finds the new alarm because 60 s from now comes
		// before the leftover's 62 s counted from earlier.
		assertEquals(0, shadowOf(alarms.peekNextScheduledAlarm().operation).getRequestCode());
	}
}

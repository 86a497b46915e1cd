/*
 * Schedules local notifications with AlarmManager and shows them when the alarm's broadcast comes
 * back to this same receiver. ScheduleNotification stores the title and text as extras in a
 * broadcast PendingIntent whose request code counts up from 0. onReceive turns each delivered
 * broadcast into a notification on the channel that CreateNotificationChannel registers, with IDs
 * counting up from 1000. CancelAllNotifications resets both counters, clears shown notifications
 * and cancels the alarms whose request codes fall below the limit set by SetNotificationsLimit.
 */
package com.pelrolor.happycars;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class CustomLocalNotifications extends BroadcastReceiver {
	public static final String ACTION_RECEIVE = "com.pelrolor.mhc.RECEIVE";

	/**
	 * Request code for the next scheduled alarm. Distinct codes keep pending alarms from replacing
	 * each other.
	 */
	private static int currentScheduledNotificationID = 0;
	/**
	 * ID for the next notification shown by onReceive, kept in a separate range from the request
	 * codes.
	 */
	private static int currentNotificationID = 1000;

	/**
	 * How many request codes, starting from 0, CancelAllNotifications cancels. The default of 10
	 * covers codes 0 to 9.
	 */
	private static int maxNotificationsCount = 10;

	private static final String CHANNEL_ID = "mhc_channel_01";

	public static void CreateNotificationChannel() {
		// Notification channels exist only from Android 8.0 onward, so earlier versions skip this
		// step.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
			return;
		NotificationManager manager = (NotificationManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null)
			return;

		CharSequence name = "Monster City";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
		manager.createNotificationChannel(channel);
	}

	public static void ScheduleNotification(String title, String text, int delaySeconds) {
		Activity activity = UnityPlayer.currentActivity;
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		if (alarmManager == null)
			return;

		Calendar calendar = Calendar.getInstance();
		// delaySeconds is added to the current wall-clock time. For example, 3600 fires one hour
		// from now, and RTC_WAKEUP wakes the device for it.
		calendar.add(Calendar.SECOND, delaySeconds);

		Intent notificationIntent = new Intent(activity, CustomLocalNotifications.class);
		notificationIntent.setAction(ACTION_RECEIVE);
		notificationIntent.putExtra("title", title);
		notificationIntent.putExtra("text", text);

		// FLAG_UPDATE_CURRENT gives an equal PendingIntent the new extras, and set() with an equal
		// PendingIntent replaces its alarm. So a request code reused after a reset overwrites the
		// earlier alarm.
		PendingIntent broadcast = PendingIntent.getBroadcast(activity, currentScheduledNotificationID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);

		currentScheduledNotificationID++;
	}

	public static void SetNotificationsLimit(int maxCount) {
		maxNotificationsCount = maxCount;
	}

	public static void CancelAllNotifications() {
		currentScheduledNotificationID = 0;
		currentNotificationID = 1000;

		Activity activity = UnityPlayer.currentActivity;
		NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager == null)
			return;

		notificationManager.cancelAll();

		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		if (alarmManager == null)
			return;

		// Extras are not part of PendingIntent matching, so this intent, with no title or text,
		// still finds each scheduled one by action, component and request code.
		Intent notificationIntent = new Intent(activity, CustomLocalNotifications.class);
		notificationIntent.setAction(ACTION_RECEIVE);
		for(int i = 0; i < maxNotificationsCount; i++) {
			PendingIntent broadcast = PendingIntent.getBroadcast(activity, i, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			if (broadcast != null) {
				alarmManager.cancel(broadcast);
				broadcast.cancel();
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager == null)
			return;

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
			.setDefaults(Notification.DEFAULT_ALL)
			.setContentTitle(intent.getStringExtra("title"))
			.setContentText(intent.getStringExtra("text"))
			.setTicker(intent.getStringExtra("text"))
			.setContentInfo("Info")
			.setSmallIcon(context.getResources().getIdentifier("notify_icon", "drawable", context.getPackageName()))
			.setAutoCancel(true)
			.setWhen(System.currentTimeMillis());

		Intent notificationIntent = new Intent(context, AppActivity.class);
		// set intent so it does not start a new activity
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Every notification uses request code 0 here, so all of them share one PendingIntent that
		// reopens AppActivity.
		PendingIntent intentResult = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(intentResult);

		notificationManager.notify(currentNotificationID, builder.build());
		currentNotificationID++;
	}
}

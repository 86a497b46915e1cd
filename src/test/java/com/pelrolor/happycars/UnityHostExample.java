/*
 * Prints instead of asserting, so a reader sees each value the game would get. The activity is set
 * up before any static call, and the log is read only after destroy, so every message sent during
 * the run is printed.
 */
package com.pelrolor.happycars;

import android.Manifest;
import android.app.AlarmManager;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * Does the Unity game's part and no more: launches AppActivity as Android does, calls the
 * plug-in's static methods as the game's scripts would and prints what reaches the game.
 * Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() {
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		String[] permissions = { Manifest.permission.CAMERA };
		System.out.println("BeginRequestPermissions: " + AppActivity.BeginRequestPermissions(permissions));
		// The player closes the system dialog without granting.
		controller.get().onRequestPermissionsResult(0, permissions, new int[] { PackageManager.PERMISSION_DENIED });
		// This stays at -1: calling the result callback with a refusal changes no granted state.
		System.out.println("GetAllowedPermissions: " + Arrays.toString(AppActivity.GetAllowedPermissions(permissions)));
		System.out.println("IsNetworkAvailable: " + AppActivity.IsNetworkAvailable());

		CustomLocalNotifications.ScheduleNotification("Happy Cars", "Your car is ready", 3600);
		AlarmManager alarmManager = controller.get().getSystemService(AlarmManager.class);
		// Peek leaves the alarm in place; triggerAtTime is wall-clock milliseconds, about now plus
		// 3,600,000.
		System.out.println("ScheduleNotification: alarm at " + Shadows.shadowOf(alarmManager).peekNextScheduledAlarm().triggerAtTime);

		LicenseCheck.PerformLVLCheck();
		// The stub refused at once, so OnLicenseDenied is already logged; destroy then releases
		// the checker.
		controller.destroy();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			System.out.println("To the game: " + item.msg);
	}
}

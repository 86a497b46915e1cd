/*
 * Drives AppActivity's static entry points under Robolectric and checks their effects through
 * shadows of the activity, its application and its system services. The static calls reach the
 * activity set up in start() because the stubbed UnityPlayerActivity makes it
 * UnityPlayer.currentActivity in onCreate. Replies meant for the game are read back from the
 * "Unity" log that the UnityPlayer stub writes.
 */
package com.pelrolor.happycars;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	private ActivityController<AppActivity> controller;
	private AppActivity activity;

	@Before
	public void start() {
		// This must come first, because onCreate makes this the activity that the static methods
		// act on.
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Gives the newest message sent to the game; if there is no "Unity" entry yet, get(-1) throws
	 * IndexOutOfBoundsException.
	 */
	static String lastUnityMessage() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void startCreatesChannelAndDestroyReleasesChecker() {
		NotificationManager manager = activity.getSystemService(NotificationManager.class);
		assertEquals("Monster City", manager.getNotificationChannel("mhc_channel_01").getName());
		LicenseCheck.PerformLVLCheck();
		controller.destroy();
		// The private static field is read by reflection; destroy must leave it null even after
		// PerformLVLCheck ran.
		assertNull(ReflectionHelpers.getStaticField(LicenseCheck.class, "lvlChecker"));
	}

	@Test
	public void beginRequestPermissionsAsksForMissingOnes() {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// CAMERA is pre-granted, so only RECORD_AUDIO is missing; true means a request was made,
		// and it must list just the missing one.
		assertTrue(AppActivity.BeginRequestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}));
		assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		// -1 is PackageManager.PERMISSION_DENIED: the player refused, and the game hears
		// DoPermissionDialogClosed.
		activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{-1});
		assertEquals("NativePluginCallback DoPermissionDialogClosed \"\"", lastUnityMessage());
	}

	@Test
	public void beginRequestPermissionsRequestsNothingWhenNoneMissing() {
		assertFalse(AppActivity.BeginRequestPermissions(new String[0]));
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		assertFalse(AppActivity.BeginRequestPermissions(new String[]{Manifest.permission.CAMERA}));
		// Null covers both calls: neither the empty list nor the already granted CAMERA produced a
		// request.
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void getAllowedPermissionsGivesStatusInOrder() {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		// One status per name, in input order: -1 for the denied CAMERA, 0 for the granted
		// RECORD_AUDIO.
		assertArrayEquals(new int[]{-1, 0}, AppActivity.GetAllowedPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}));
	}

	@Test
	public void openAppPermissionSettingsStartsDetailsScreen() {
		AppActivity.OpenAppPermissionSettings();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
		assertEquals("package:com.pelrolor.happycars", started.getDataString());
	}

	@Test
	public void isNetworkAvailableFollowsActiveNetwork() {
		// Robolectric's default active network counts as available; a null active network must
		// give false.
		assertTrue(AppActivity.IsNetworkAvailable());
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(AppActivity.IsNetworkAvailable());
	}

	@Test
	public void registerScreenshotInGalleryInsertsFullPath() {
		AppActivity.RegisterScreenshotInGallery("shot.png");
		ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
		// The name is resolved against getExternalFilesDir(null): "shot.png" becomes that
		// directory plus "/shot.png".
		assertEquals(activity.getExternalFilesDir(null).getAbsolutePath() + "/shot.png", insert.getContentValues().getAsString(MediaStore.Images.ImageColumns.DATA));
		assertEquals("image/png", insert.getContentValues().getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));
	}

	@Test
	public void deleteImageFileDeletesRowOfPath() {
		AppActivity.DeleteImageFile("/sdcard/shot.png");
		ShadowContentResolver.DeleteStatement delete = shadowOf(activity.getContentResolver()).getDeleteStatements().get(0);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, delete.getUri());
		// The path is bound as a selection argument for the _data column, not spliced into the
		// clause.
		assertEquals("_data=?", delete.getWhere());
		assertArrayEquals(new String[]{"/sdcard/shot.png"}, delete.getSelectionArgs());
	}

	@Test
	public void openLocalFileViewsThroughFileProvider() {
		AppActivity.OpenLocalFile(new File(activity.getExternalFilesDir(null), "help.html").getPath());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("text/html", started.getType());
		assertEquals(ContentResolver.SCHEME_CONTENT, started.getData().getScheme());
		assertEquals("com.pelrolor.happycars.fileprovider", started.getData().getAuthority());
		// The read grant lets the viewing app open the content URI.
		assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	@Test
	public void openLocalFileOutsideProviderPathsStartsNothing() {
		// The internal files directory lies outside the provider's paths, which FileProvider
		// rejects; the test expects nothing started and no exception escaping.
		AppActivity.OpenLocalFile(new File(activity.getFilesDir(), "help.html").getPath());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}

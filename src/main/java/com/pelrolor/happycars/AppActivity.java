/*
 * Bridges a Unity game to Android services through static methods that act on
 * UnityPlayer.currentActivity: runtime permissions, network status, the app's settings screen,
 * gallery entries and opening local HTML files. Permission requests are asynchronous:
 * BeginRequestPermissions starts the system dialog, onRequestPermissionsResult tells the Unity
 * object NativePluginCallback that it closed, and Unity then reads the outcome through
 * GetAllowedPermissions.
 */
package com.pelrolor.happycars;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.firebase.MessagingUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppActivity extends MessagingUnityPlayerActivity {
	public static final String TAG = "UnityNative";
	private static ConnectivityManager myConnectivityManager;

	/**
	 * Called when the activity is starting.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept static so the static IsNetworkAvailable can reach it, which means onCreate must
		// have run before that method is called.
		myConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Comes after super.onCreate because the channel code reads UnityPlayer.currentActivity.
		CustomLocalNotifications.CreateNotificationChannel();
	}

	@Override
	protected void onDestroy() {
		// Releases the license checker before the activity goes away. If no check was started, it
		// only clears the callback reference.
		LicenseCheck.FinishLVLCheck();

		super.onDestroy();
	}

	/**
	 * Returns true only when a system dialog was opened for at least one permission that is not
	 * yet granted. With an empty list, or with everything already granted, it returns false and no
	 * callback follows.
	 */
	public static boolean BeginRequestPermissions(String[] permissionsList) {
		Context context = UnityPlayer.currentActivity.getApplicationContext();
		if (context == null) {
			Log.e("Unity", "BeginRequestPermissions: Context not found");
			return false;
		}

		List<String> permissionsToRequest = new ArrayList<String>();
		for (String permission : permissionsList) {
			int permStatus = ContextCompat.checkSelfPermission(context, permission);
			if (permStatus != PackageManager.PERMISSION_GRANTED) {
				permissionsToRequest.add(permission);
			}
		}

		if (permissionsToRequest.size() > 0) {
			ActivityCompat.requestPermissions(UnityPlayer.currentActivity, permissionsToRequest.toArray(new String[0]), 0);
			return true;
		}

		return false;
	}

	// CALLBACK After requested permissions
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// No results are passed on, so Unity learns only that the dialog closed and must call
		// GetAllowedPermissions to see what was granted.
		UnityPlayer.UnitySendMessage("NativePluginCallback", "DoPermissionDialogClosed", "");
	}

	// Return sdk-style permission status: 0 = GRANTED, -1 = DENIED
	public static int[] GetAllowedPermissions(String[] permissionsList) {
		Context context = UnityPlayer.currentActivity.getApplicationContext();
		if (context == null) {
			Log.e(TAG, "BeginRequestPermissions: Context not found");
			return new int[] {};
		}

		// Gives one status per input, in the same order. For example, [CAMERA, RECORD_AUDIO] with
		// only the camera granted gives [0, -1].
		int[] result = new int[permissionsList.length];
		for (int permissionIndex=0; permissionIndex<permissionsList.length; ++permissionIndex) {
			result[permissionIndex] = ContextCompat.checkSelfPermission(context, permissionsList[permissionIndex]);
		}
		return result;
	}

	public static boolean IsNetworkAvailable() {
		NetworkInfo network = myConnectivityManager.getActiveNetworkInfo();
		return network != null && network.isAvailable() && network.isConnectedOrConnecting();
	}

	public static void OpenAppPermissionSettings() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", UnityPlayer.currentActivity.getPackageName(), null);
		intent.setData(uri);
		UnityPlayer.currentActivity.startActivity(intent);
	}

	public static void RegisterScreenshotInGallery(String filename) {
		ContentResolver resolver = UnityPlayer.currentActivity.getContentResolver();
		ContentValues values = new ContentValues();
		// Only a MediaStore row is added here, pointing at filename under the app-specific
		// external files directory. The PNG itself is not written here.
		values.put(MediaStore.Images.ImageColumns.DATA, UnityPlayer.currentActivity.getExternalFilesDir(null).getAbsolutePath() + "/" + filename);
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
		resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	public static void DeleteImageFile(String path) {
		ContentResolver resolver = UnityPlayer.currentActivity.getContentResolver();
		// Matches the DATA column exactly, so path must be the full path as registered, that is,
		// the external files directory plus "/" plus the filename.
		resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{path});
	}

	public static void OpenLocalFile(String filepath) {
		try {
			Intent openPageIntent = new Intent(Intent.ACTION_VIEW);
			openPageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			File file = new File(filepath);
			Uri contentUri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				contentUri = FileProvider.getUriForFile(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getApplicationContext().getPackageName() + ".fileprovider", file);
				openPageIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				openPageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			else {
				contentUri = Uri.fromFile(file);
			}
			openPageIntent.setDataAndType(contentUri, "text/html");
			UnityPlayer.currentActivity.startActivity(openPageIntent);
		}
		catch(Exception e) {
			// Any failure, such as no app able to view HTML, is only printed.
			e.printStackTrace();
		}
	}
}

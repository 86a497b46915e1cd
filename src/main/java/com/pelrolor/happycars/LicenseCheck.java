/*
 * Runs an asynchronous license check and forwards the outcome to the Unity object
 * NativePluginCallback. PerformLVLCheck builds a LicenseChecker whose ServerManagedPolicy is keyed
 * by SALT, the package name and the device's ANDROID_ID, then starts the check. FinishLVLCheck,
 * called from AppActivity.onDestroy, releases the checker.
 */
package com.pelrolor.happycars;

import android.app.Activity;
import android.provider.Settings;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.unity3d.player.UnityPlayer;


public class LicenseCheck {
	private static LicenseChecker lvlChecker;
	/**
	 * Held statically so the callback stays reachable until the check answers.
	 */
	private static LicenseCheckerCallback lvlCheckerCallback;

	private static class CustomLicenseCheckerCallback implements LicenseCheckerCallback {
		@Override
		public void allow(int policyReason)  {
			UnityPlayer.UnitySendMessage("NativePluginCallback", "OnLicenseAccepted", "");
		}

		@Override
		public void dontAllow(int policyReason)  {
			// The policy reason is sent to Unity as a decimal string.
			UnityPlayer.UnitySendMessage("NativePluginCallback", "OnLicenseDenied", Integer.toString(policyReason));
		}

		@Override
		public void applicationError(int errorCode)  {
			UnityPlayer.UnitySendMessage("NativePluginCallback", "OnLicenceCheckError", Integer.toString(errorCode));
		}
	}

	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	private static final byte[] SALT = new byte[]{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	public static void PerformLVLCheck() {
		Activity activity = UnityPlayer.currentActivity;

		lvlCheckerCallback = new CustomLicenseCheckerCallback();

		String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		lvlChecker = new LicenseChecker(
				activity.getApplicationContext(),
				new ServerManagedPolicy(activity,
				new com.google.android.vending.licensing.AESObfuscator(SALT, activity.getPackageName(), deviceId)),
				BASE64_PUBLIC_KEY);
		lvlChecker.checkAccess(lvlCheckerCallback);
	}

	/**
	 * Calls onDestroy on the checker when one exists, then drops both references so that a later
	 * PerformLVLCheck starts fresh.
	 */
	public static void FinishLVLCheck() {
		if (lvlChecker != null) {
			lvlChecker.onDestroy();
			lvlChecker = null;
		}
		lvlCheckerCallback = null;
	}
}

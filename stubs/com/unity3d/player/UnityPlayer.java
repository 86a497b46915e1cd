package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player, which is not rebuilt here. It holds the running
 * activity and logs each message that the game would receive under the tag "Unity".
 */
public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		// Unlike Unity, no game object receives it.
		Log.i("Unity", gameObject + " " + methodName + " \"" + message + "\"");
	}
}

package com.google.firebase;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Stand-in for Firebase Messaging's Unity activity, which no registry serves.
 */
public class MessagingUnityPlayerActivity extends UnityPlayerActivity {
}

package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the Google Play licensing library's policy, which no registry serves. The
 * refusing server of the LicenseChecker stand-in leaves it nothing to keep.
 */
public class ServerManagedPolicy {
	/**
	 * Unlike the library's, this restores no saved licence state.
	 */
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}

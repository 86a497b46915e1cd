package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the Google Play licensing library's checker and its licence server, neither of
 * which can be had here. The server always refuses: every check is answered NOT_LICENSED.
 */
public class LicenseChecker {
	/** The library's reason for a licence that the server refused. */
	private static final int NOT_LICENSED = 0x0231;

	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
	}

	public synchronized void checkAccess(LicenseCheckerCallback callback) {
		// Answers synchronously; the real checker calls back later from its service.
		callback.dontAllow(NOT_LICENSED);
	}

	/** Nothing is bound to a server, so there is nothing to release. */
	public synchronized void onDestroy() {
	}
}

package com.google.android.vending.licensing;

/**
 * Stand-in for the Google Play licensing library's obfuscator, which no registry serves. Nothing
 * is stored through it, so it only takes its key's parts.
 */
public class AESObfuscator {
	/**
	 * Unlike the library's, this derives no AES key.
	 */
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}

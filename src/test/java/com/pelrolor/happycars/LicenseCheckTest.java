/*
 * Runs a licence check against the stubbed checker, which always refuses, and checks that the game
 * is told and that the checker is released.
 */
package com.pelrolor.happycars;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest {
	@Test
	public void licenceServerRefusesAndFinishReleasesChecker() {
		Robolectric.buildActivity(AppActivity.class).setup();
		LicenseCheck.PerformLVLCheck();
		// 561 is the stub's NOT_LICENSED, 0x0231, in decimal.
		assertEquals("NativePluginCallback OnLicenseDenied \"561\"", AppActivityTest.lastUnityMessage());
		LicenseCheck.FinishLVLCheck();
		assertNull(ReflectionHelpers.getStaticField(LicenseCheck.class, "lvlChecker"));
	}
}

/*
 * Checks the process state that TheApp sets up at start: the static instance, context,
 * phone-number utility and region, and the geocoder probe. It also checks that a stored region
 * overrides the detected one and that the trial lock survives a language change. Because these
 * statics outlive a test, every change is undone before the test ends.
 */
package com.brarilia.phonebook.dialer;

import com.brarilia.phonebook.TheApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TheAppTest {

	@Test
	public void startSetsUpTheProcess() throws Exception {
		// The manifest names TheApp, so Robolectric has already started it.
		assertTrue(RuntimeEnvironment.getApplication() instanceof TheApp);
		// onCreate publishes the running application in this static field.
		assertSame(RuntimeEnvironment.getApplication(), TheApp.instance);
		assertNotNull(TheApp.appContext);
		assertNotNull(TheApp.phoneNumberUtil);
		assertEquals("US", TheApp.countryCode);
		// A US-shaped number passing the possibility check shows that phoneNumberUtil works with
		// the detected region.
		assertTrue(TheApp.phoneNumberUtil.isPossibleNumber("650 253 0000", TheApp.countryCode));
		// The phone's geocoder is installed before the app starts, so the start-up probe finds it.
		for (int i = 0; i < 100 && !GeocoderLookup.getInstance().isAvailable(); i++)
			Thread.sleep(50);
		// The probe runs in the background, so the loop before this waits up to 100 × 50 ms for
		// it.
		assertTrue(GeocoderLookup.getInstance().isAvailable());

		// The chosen region wins over the detected one.
		// AppSettings keeps the preferences of the first application for the whole process.
		AppSettings.getInstance().prefs.edit().putString("sim_country_iso", "DE").commit();
		try {
			// onCreate is run again so that it reads the stored region.
			TheApp.instance.onCreate();
			assertEquals("DE", TheApp.countryCode);
		} finally {
			// Settings and the region are process-wide, so later tests must not see "DE".
			AppSettings.getInstance().prefs.edit().remove("sim_country_iso").commit();
			// Running onCreate again after the key is removed brings the detected region back.
			TheApp.instance.onCreate();
		}
	}

	@Test
	public void trialCheckStaysLocked() {
		// Robolectric's install time is long past the trial days.
		assertTrue(TheApp.isLocked());
		// The language preference hands its code here: the language changes, the lock stays.
		assertTrue(TheApp.unlockWithKey("de"));
		assertEquals("de", TheApp.appContext.getResources().getConfiguration().locale.getLanguage());
		assertTrue(TheApp.isLocked());
		TheApp.unlockWithKey("");
	}
}

/*
 * Reattaches the process-wide AppSettings to the default preferences of the current test's
 * application, so that settings written in a test go to that test's store and not to an earlier
 * application's.
 */
package com.brarilia.phonebook.dialer;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brarilia.phonebook.TheApp;

/** AppSettings is one object for the whole test run, while Robolectric makes a new application, with new
 * preferences, for each test. */
public class TestSettings {

	/** Points AppSettings at this test's preferences and returns them. */
	public static SharedPreferences fresh() {
		AppSettings settings = AppSettings.getInstance();
		settings.prefs = PreferenceManager.getDefaultSharedPreferences(TheApp.appContext);
		return settings.prefs;
	}
}

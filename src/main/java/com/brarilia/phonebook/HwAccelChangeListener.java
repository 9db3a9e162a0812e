/*
 * Restarts the preferences screen through ActivityThemer whenever the hardware acceleration
 * preference changes, then accepts the new value so it is stored.
 */
package com.brarilia.phonebook;

import android.preference.Preference;

import com.brarilia.phonebook.dialer.ActivityThemer;

class HwAccelChangeListener implements Preference.OnPreferenceChangeListener
{

	final PrefActivity	activity;


	HwAccelChangeListener(PrefActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		// The theme is reapplied at once, inside the change callback. Returning true still lets
		// the new value be stored.
		ActivityThemer.restartActivity(activity, true);
		return true;
	}
}

/*
 * Passes the new value to TheApp.unlockWithKey. Only when that returns true are the activity
 * restarted and the geocoder cache cleared, and the change is accepted either way.
 */
package com.brarilia.phonebook;

import android.preference.Preference;

import com.brarilia.phonebook.dialer.ActivityThemer;
import com.brarilia.phonebook.dialer.GeocoderLookup;

class ThemeNameChangeListener implements Preference.OnPreferenceChangeListener
{

	final PrefActivity	activity;


	ThemeNameChangeListener(PrefActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		if (TheApp.unlockWithKey((String) newValue))
		{
			ActivityThemer.restartActivity(activity, true);
			GeocoderLookup.getInstance().clearCache();
		}
		return true;
	}
}

package com.brarilia.phonebook;

import android.preference.Preference;

class ThemeChangeListener implements Preference.OnPreferenceChangeListener
{

	final PrefActivity	activity;


	ThemeChangeListener(PrefActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		// Posting defers the work until after true is returned and the new value is stored, so
		// KeepInMemory.apply sees the updated setting.
		activity.findViewById(android.R.id.content).post(new ThemeChangeRunnable(this));
		return true;
	}
}

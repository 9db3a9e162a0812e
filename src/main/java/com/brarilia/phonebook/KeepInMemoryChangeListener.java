/*
 * Reacts to a preference change by posting a KeepInMemoryRunnable on the content view, so that the
 * service is brought in line with the settings once they are stored.
 */
package com.brarilia.phonebook;

import android.preference.Preference;

class KeepInMemoryChangeListener implements Preference.OnPreferenceChangeListener
{

	final PrefActivity	activity;


	KeepInMemoryChangeListener(PrefActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		// Posting defers the work until after true is returned and the new value is stored, so
		// KeepInMemory.apply sees the updated setting.
		activity.findViewById(android.R.id.content).post(new KeepInMemoryRunnable(this));
		return true;
	}
}

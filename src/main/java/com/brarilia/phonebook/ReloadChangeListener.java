/*
 * On a change, posts a ReloadRunnable to the content view so the screen orientation is reapplied
 * after this handler returns. The change is always accepted.
 */
package com.brarilia.phonebook;

import android.preference.Preference;

class ReloadChangeListener implements Preference.OnPreferenceChangeListener
{

	final PrefActivity	activity;


	ReloadChangeListener(PrefActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		activity.findViewById(android.R.id.content).post(new ReloadRunnable(this));
		return true;
	}
}

/*
 * On a change to the cache setting, posts a CacheChangeRunnable to the content view instead of
 * applying it at once. The change is always accepted.
 */
package com.brarilia.phonebook;

import android.preference.Preference;

class CacheChangeListener implements Preference.OnPreferenceChangeListener
{

	final PrefActivity	activity;


	CacheChangeListener(PrefActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		activity.findViewById(android.R.id.content).post(new CacheChangeRunnable(this));
		return true;
	}
}

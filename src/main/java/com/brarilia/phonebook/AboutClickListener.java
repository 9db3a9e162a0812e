/*
 * Opens the about screen when the preference is clicked, through AboutActivity.start. It returns
 * true so the click counts as handled.
 */
package com.brarilia.phonebook;

import android.preference.Preference;

class AboutClickListener implements Preference.OnPreferenceClickListener
{

	final PrefActivity	activity;


	AboutClickListener(PrefActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		AboutActivity.start(activity);
		return true;
	}
}

/*
 * Starts a new PrefActivity carrying the int extra "screen" set to 4, and marks the click handled.
 */
package com.brarilia.phonebook;

import android.content.Intent;
import android.preference.Preference;

class ScreenClickListener implements Preference.OnPreferenceClickListener
{

	final PrefActivity	activity;


	ScreenClickListener(PrefActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		activity.startActivity(new Intent(activity, PrefActivity.class).putExtra("screen", 4));
		return true;
	}
}

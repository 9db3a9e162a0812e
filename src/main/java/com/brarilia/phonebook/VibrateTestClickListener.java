package com.brarilia.phonebook;

import android.preference.Preference;

import com.brarilia.phonebook.dialogs.SwipeActionDialog;

class VibrateTestClickListener implements Preference.OnPreferenceClickListener
{

	final PrefActivity	activity;


	VibrateTestClickListener(PrefActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		// Opens the swipe action dialog with its flag set to true, and the click counts as
		// handled.
		SwipeActionDialog.show(activity.getSupportFragmentManager(), true);
		return true;
	}
}

/*
 * Opens the swipe action dialog when its preference is clicked on the settings screen.
 */
package com.brarilia.phonebook;

import android.preference.Preference;

import com.brarilia.phonebook.dialogs.SwipeActionDialog;

class DialerSwipeActionClickListener implements Preference.OnPreferenceClickListener
{

	/**
	 * The activity whose fragment manager hosts the dialog.
	 */
	final PrefActivity	activity;


	DialerSwipeActionClickListener(PrefActivity activity)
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

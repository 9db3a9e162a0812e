/*
 * Settings-screen preference handler: a tap opens MergeCallsDialog through the PrefActivity's
 * support fragment manager, and the listener keeps only that activity reference.
 */
package com.brarilia.phonebook;

import android.preference.Preference;

import com.brarilia.phonebook.dialogs.MergeCallsDialog;

class MergeCallsClickListener implements Preference.OnPreferenceClickListener
{

	final PrefActivity	activity;


	MergeCallsClickListener(PrefActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		// Shows the merge-calls choice; returning true marks the click as
		// handled.
		MergeCallsDialog.show(activity.getSupportFragmentManager());
		return true;
	}
}

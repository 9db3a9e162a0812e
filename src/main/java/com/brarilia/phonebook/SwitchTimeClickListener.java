/*
 * Opens the switch-time dialog through SwitchTimeDialog.newInstance with the activity's support
 * fragment manager, and reports the click as handled.
 */
package com.brarilia.phonebook;

import android.preference.Preference;

import com.brarilia.phonebook.dialogs.SwitchTimeDialog;

class SwitchTimeClickListener implements Preference.OnPreferenceClickListener
{

	final PrefActivity	activity;


	SwitchTimeClickListener(PrefActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		SwitchTimeDialog.newInstance(activity.getSupportFragmentManager());
		return true;
	}
}

package com.brarilia.phonebook;

import android.preference.Preference;

import com.brarilia.phonebook.dialogs.ExportHelper;

class ExportClickListener implements Preference.OnPreferenceClickListener
{

	final PrefActivity	activity;


	ExportClickListener(PrefActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		// The export dialog is shown through ExportHelper, and returning true marks the click as
		// handled.
		ExportHelper.show(activity.getSupportFragmentManager());
		return true;
	}
}

/*
 * Preference click handler that opens the dialog for editing the appointment text. It shows the
 * dialog on the preference activity's support fragment manager.
 */
package com.brarilia.phonebook;

import android.preference.Preference;

import com.brarilia.phonebook.dialogs.AppointmentTextDialog;

class AppointmentTextClickListener implements Preference.OnPreferenceClickListener
{

	final PrefActivity	activity;


	AppointmentTextClickListener(PrefActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		// Opens AppointmentTextDialog on the activity's fragment manager, and the click counts as
		// handled.
		AppointmentTextDialog.newInstance(activity.getSupportFragmentManager());
		// True keeps the preference framework from running its own click handling.
		return true;
	}
}

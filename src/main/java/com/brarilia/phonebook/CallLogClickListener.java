/*
 * Item click handler for the call list on the contact screen.
 */
package com.brarilia.phonebook;

import android.view.View;
import android.widget.AdapterView;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialogs.CallOptionsDialog;
import com.brarilia.phonebook.sort.CallLogEntry;

/**
 * Calls the number of the tapped call, through the call options when calls are confirmed.
 */
class CallLogClickListener implements AdapterView.OnItemClickListener
{
	final ViewContactActivity activity;

	CallLogClickListener(ViewContactActivity activity)
	{
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The entry is taken from the AdapterView itself, so the position maps through whatever
		// adapter is attached.
		final CallLogEntry call = (CallLogEntry)parent.getItemAtPosition (position);
		if (AppSettings.getInstance().isCallConfirm())
		{
			// With confirmation on, the options dialog gets the call's number and the screen's
			// contact, which may be null.
			CallOptionsDialog.showCallOptionsForNumber (activity.getSupportFragmentManager(), call.title, activity.contact, true);
		}
		else
		{
			// Otherwise the entry dials itself with the activity as context.
			call.callNumber (activity);
		}
	}
}

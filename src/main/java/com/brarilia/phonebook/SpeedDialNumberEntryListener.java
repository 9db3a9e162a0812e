/*
 * Holds the key and the dialog's EditText; on OK the text is trimmed, written to AppSettings under
 * that key, and the activity rebuilds its list.
 */
package com.brarilia.phonebook;

import android.content.DialogInterface;
import android.widget.EditText;

import com.brarilia.phonebook.dialer.AppSettings;

/**
 * OK of the number dialog of a speed dial key: stores the typed number and shows it.
 */
class SpeedDialNumberEntryListener implements DialogInterface.OnClickListener
{
	final SpeedDialActivity activity;
	final int key;
	final EditText input;

	SpeedDialNumberEntryListener(SpeedDialActivity activity, int key, EditText input)
	{
		this.activity = activity;
		this.key = key;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Trimming turns " 555 " into "555" and blank input into an empty string.
		AppSettings.getInstance().setSpeedDial(key, input.getText().toString().trim());
		activity.reloadKeys();
	}
}

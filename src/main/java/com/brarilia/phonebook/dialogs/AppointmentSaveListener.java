/*
 * Handles the positive button of the appointment text dialog: it reads the title and description
 * fields from the inflated content view, stores both in AppSettings, then forwards the button code
 * to the dialog.
 */
package com.brarilia.phonebook.dialogs;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.brarilia.phonebook.R;
import com.brarilia.phonebook.dialer.AppSettings;

class AppointmentSaveListener implements android.content.DialogInterface.OnClickListener
{
	final AppointmentTextDialog self;
	final View content;
	
	AppointmentSaveListener(AppointmentTextDialog self, View content)
	{
		super();
		this.self=self;
		this.content=content;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The text is read at click time from the same view the dialog shows, so the stored values
		// are whatever the user left in the fields.
		AppSettings.getInstance().setAppointmentTitle(((TextView)content.findViewById(R.id.title)).getText().toString());
		AppSettings.getInstance().setAppointmentDesc(((TextView)content.findViewById(R.id.desc)).getText().toString());
		// Forwarded only after both values are stored.
		self.onButtonClicked(which);
	}
}

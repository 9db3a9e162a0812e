/*
 * Forwards the negative-button click of the appointment text dialog to that dialog's
 * onButtonClicked, passing the button code unchanged and saving nothing.
 */
package com.brarilia.phonebook.dialogs;

import android.content.DialogInterface;

class AppointmentCancelListener implements android.content.DialogInterface.OnClickListener
{
	final AppointmentTextDialog self;
	
	AppointmentCancelListener(AppointmentTextDialog self)
	{
		super();
		this.self=self;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		self.onButtonClicked(which);
	}
}

/*
 * On OK, copies the start and end times held by SwitchTimeDialog into AppSettings as TimeOfDay
 * values, start first, then forwards the button code to the dialog.
 */
package com.brarilia.phonebook.dialogs;

import android.content.DialogInterface;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.TimeOfDay;

class SwitchTimeConfirmListener implements android.content.DialogInterface.OnClickListener
{
	final SwitchTimeDialog self;
	
	SwitchTimeConfirmListener(SwitchTimeDialog self)
	{
		super();
		this.self = self;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		TimeOfDay tod = new TimeOfDay();
		tod.hours = self.startHour;
		tod.minutes = self.startMinute;
		AppSettings.getInstance().setThemeSwitchTimeStart(tod);
		tod.hours = self.endHour;
		tod.minutes = self.endMinute;
		AppSettings.getInstance().setThemeSwitchTimeEnd(tod);
		// Forwarded only after both times are saved.
		self.onButtonClicked(which);
	}
}

/*
 * A time picker dialog that clears TimePickerFragment's isCallbackEnabled around its own onStop
 * and sets it again afterwards; onTimeSet checks that flag before passing a time to
 * SwitchTimeDialog.
 */
package com.brarilia.phonebook.dialogs;

import android.app.TimePickerDialog;
import android.content.Context;

class StopAwareTimePickerDialog extends TimePickerDialog
{
	final TimePickerFragment self;
	
	StopAwareTimePickerDialog(TimePickerFragment self, Context context, OnTimeSetListener callBack, int hourOfDay,
			int minute, boolean is24HourView)
	{
		super(context, callBack, hourOfDay, minute, is24HourView);
		this.self=self;
	}

	@Override
	// Ignore time-set callbacks fired while the dialog is stopping
	protected void onStop()
	{
		self.isCallbackEnabled = false;
		super.onStop();
		self.isCallbackEnabled = true;
	}
}

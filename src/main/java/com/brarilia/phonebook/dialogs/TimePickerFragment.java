package com.brarilia.phonebook.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import b.b.a.a.f;
import b.b.a.a.m;

/**
 * Lets the user pick a time for the SwitchTimeDialog.
 */
public class TimePickerFragment extends f implements
		TimePickerDialog.OnTimeSetListener
{
	/**
	 * Cleared by StopAwareTimePickerDialog while it stops, so a time-set fired during stop is
	 * ignored.
	 */
	boolean isCallbackEnabled = true;
	
	public static TimePickerFragment create(m fm, int hour, int mins)
	{
		TimePickerFragment tpd = new TimePickerFragment();
		Bundle b = new Bundle();
		// Initial hour and minute; read back under the same keys when the dialog is built.
		b.putInt("h", hour);
		b.putInt("m", mins);
		tpd.f(b);
		tpd.b(fm, tpd.getClass().getName());
		return tpd;
	}

	@Override
	public Dialog b(Bundle savedInstanceState)
	{
		int hour = n().getInt("h"), mins = n().getInt("m");

		return new StopAwareTimePickerDialog(this, o(), this, hour, mins,
				DateFormat.is24HourFormat(o()));
	}

	@Override
	public void onTimeSet(TimePicker timePicker, int hour, int minute)
	{
		if (isCallbackEnabled)
		{
			// The result goes to the fragment found under SwitchTimeDialog's class name. If none
			// is found, or it is another type, the time is dropped.
			b.b.a.a.g dialog = q().a(SwitchTimeDialog.class.getName());
			if (dialog instanceof SwitchTimeDialog)
				((SwitchTimeDialog) dialog).setTime(hour, minute);
		}
	}
}

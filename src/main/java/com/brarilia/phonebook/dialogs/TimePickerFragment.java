/*
 * Shows a time picker preset from the hour and minute in its arguments and sends the chosen time
 * to the fragment registered under SwitchTimeDialog's class name. create builds the arguments and
 * shows the fragment; StopAwareTimePickerDialog toggles isCallbackEnabled so that onTimeSet
 * ignores calls made while it stops.
 */
package com.brarilia.phonebook.dialogs;

import android.app.Dialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.widget.TimePicker;

/**
 * Lets the user pick a time for the SwitchTimeDialog.
 */
public class TimePickerFragment extends DialogFragment implements
		TimePickerDialog.OnTimeSetListener
{
	/**
	 * Cleared only while the picker dialog runs onStop.
	 */
	boolean isCallbackEnabled = true;
	
	public static TimePickerFragment create(FragmentManager fm, int hour, int mins)
	{
		TimePickerFragment tpd = new TimePickerFragment();
		Bundle b = new Bundle();
		b.putInt("h", hour);
		b.putInt("m", mins);
		tpd.setArguments(b);
		tpd.show(fm, tpd.getClass().getName());
		return tpd;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		int hour = getArguments().getInt("h"), mins = getArguments().getInt("m");

		return new StopAwareTimePickerDialog(this, getActivity(), this, hour, mins,
				DateFormat.is24HourFormat(getActivity()));
	}

	@Override
	public void onTimeSet(TimePicker timePicker, int hour, int minute)
	{
		if (isCallbackEnabled)
		{
			Fragment dialog = getSupportFragmentManager().findFragmentByTag(SwitchTimeDialog.class.getName());
			// If the tag does not resolve to a SwitchTimeDialog, the chosen time is dropped.
			if (dialog instanceof SwitchTimeDialog)
				((SwitchTimeDialog) dialog).setTime(hour, minute);
		}
	}
}

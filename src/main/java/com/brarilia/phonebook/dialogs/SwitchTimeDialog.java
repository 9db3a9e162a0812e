/*
 * Edits the start and end of the theme switch window through two buttons that show formatted
 * times. A click opens TimePickerFragment and records in pickingStart which end is being edited;
 * the picker reports back through setTime, and a long press resets that end to a preset. The four
 * time fields are saved to and restored from instance state, and SwitchTimeConfirmListener writes
 * them to AppSettings on OK.
 */
package com.brarilia.phonebook.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;

import com.brarilia.phonebook.R;
import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.TimeOfDay;

import java.util.Calendar;

/**
 * Dialog for setting the domain of the day / night themes.
 */
public class SwitchTimeDialog extends BaseDialogFragment
{
	/**
	 * Hours are hour-of-day values, as passed to Calendar.set and the time picker; the listener
	 * classes in this package read and write these fields directly.
	 */
	int startHour, startMinute, endHour, endMinute;
	/**
	 * True while the start time is being picked; setTime uses it to decide which pair to update,
	 * and it is kept in instance state so a recreated dialog still routes the picker's result
	 * correctly.
	 */
	boolean pickingStart;
	/**
	 * Assigned in onCreateDialog, and refreshLabels writes to them, so labels can only be
	 * refreshed after that.
	 */
	Button start, end;

	public static SwitchTimeDialog newInstance(FragmentManager fm)
	{
		SwitchTimeDialog dialog = new SwitchTimeDialog();
		dialog.showDialog(fm);
		return dialog;
	}
	
	private String timePattern()
	{
		// For example, 18:05 is shown as 18:05 in 24-hour mode and as 6:05 PM otherwise.
		if (DateFormat.is24HourFormat(getActivity()))
			return "k:mm";
		else
			return "h:mm aa";
	}

    /**
     * Sets the time we're currently editing. This is called by a callback from
     * the time picker when the user enters a value.
     */
	void setTime(int hour, int minute)
	{
		if (pickingStart)
		{
			startHour = hour;
			startMinute = minute;
		}
		else
		{
			endHour = hour;
			endMinute = minute;
		}
		refreshLabels();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putBoolean("sb", pickingStart);
		outState.putInt("sh", startHour);
		outState.putInt("sm", startMinute);
		outState.putInt("eh", endHour);
		outState.putInt("em", endMinute);
		super.onSaveInstanceState(outState);
	}

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
	{
        View content = View.inflate(getActivity(), R.layout.switch_time, null);
        start = (Button)content.findViewById(R.id.start_time);
        end = (Button)content.findViewById(R.id.end_time);
        // Restored state takes priority over AppSettings, so edits not yet confirmed survive
        // re-creation.
        if (savedInstanceState != null)
        {
        	pickingStart = savedInstanceState.getBoolean("sb");
			startHour = savedInstanceState.getInt("sh");
			startMinute = savedInstanceState.getInt("sm");
			endHour = savedInstanceState.getInt("eh");
			endMinute = savedInstanceState.getInt("em");
        }
        else
        {
        	TimeOfDay start = AppSettings.getInstance().getThemeSwitchTimeStart();
        	startHour = start.hours;
        	startMinute = start.minutes;
        	TimeOfDay end = AppSettings.getInstance().getThemeSwitchTimeEnd();
        	endHour = end.hours;
        	endMinute = end.minutes;
        }
        refreshLabels();
        start.setOnClickListener(new StartTimeClickListener(this));
        start.setOnLongClickListener(new StartTimeLongClickListener(this));
        end.setOnClickListener(new EndTimeClickListener(this));
        end.setOnLongClickListener(new EndTimeLongClickListener(this));
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
            .setView(content)
            .setTitle(R.string.pref_title_theme_switch_time) 
            .setPositiveButton(android.R.string.ok, new SwitchTimeConfirmListener(this));
		return adb.create();
	}
	
	void refreshLabels()
	{
		Calendar c = Calendar.getInstance();
		// Only the hour and minute matter here; today's date is kept just so there is a full
		// calendar value to format. For example, 18 and 0 give 18:00 or 6:00 PM.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), startHour, startMinute);
		start.setText(DateFormat.format(timePattern(), c));
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), endHour, endMinute);
		end.setText(DateFormat.format(timePattern(), c));
	}
}

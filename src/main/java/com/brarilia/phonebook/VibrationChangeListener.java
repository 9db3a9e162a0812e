/*
 * Gives a preview of a new vibration strength. AppSettings parses the string value, any running
 * vibration is cancelled, and the parsed number is passed to vibrate as a duration in
 * milliseconds.
 */
package com.brarilia.phonebook;

import android.os.Vibrator;
import android.preference.Preference;

import com.brarilia.phonebook.dialer.AppSettings;

class VibrationChangeListener implements Preference.OnPreferenceChangeListener
{

	final PrefActivity	activity;
	final Vibrator		vibrator;


	VibrationChangeListener(PrefActivity activity, Vibrator vibrator)
	{
		this.activity = activity;
		this.vibrator = vibrator;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		int strength = AppSettings.parseStrengthPercent((String) newValue);
		// With no vibrator the value is still accepted, just without a preview.
		if (vibrator != null)
		{
			vibrator.cancel();
			vibrator.vibrate(strength);
		}
		return true;
	}
}

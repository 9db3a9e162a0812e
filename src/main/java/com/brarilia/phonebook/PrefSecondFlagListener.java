/*
 * Preference listener that sets or clears one bit of the activity's systemBarFlags from the new
 * Boolean value.
 */
package com.brarilia.phonebook;

import android.preference.Preference;

class PrefSecondFlagListener implements Preference.OnPreferenceChangeListener {
	
	final PrefActivity activity;
	final int flag;
	
	PrefSecondFlagListener(PrefActivity activity, int flag) {
		this.activity = activity;
		this.flag = flag;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// With flag 2 and flags 3, true leaves 3 and false gives 1; a non-Boolean value throws a
		// ClassCastException here.
		if ((Boolean) newValue) {
			activity.systemBarFlags |= flag;
		} else {
			activity.systemBarFlags &= ~flag;
		}
		// Returning true lets the preference keep the new value.
		return true;
	}

}

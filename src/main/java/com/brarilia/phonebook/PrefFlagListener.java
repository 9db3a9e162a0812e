/*
 * Preference listener that sets or clears one bit of the activity's additionalFieldsFlags from the
 * new Boolean value.
 */
package com.brarilia.phonebook;

import android.preference.Preference;

class PrefFlagListener implements Preference.OnPreferenceChangeListener {
	
	final PrefActivity activity;
	final int flag;
	
	PrefFlagListener(PrefActivity activity, int flag) {
		this.activity = activity;
		this.flag = flag;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// With flag 4 and flags 5, true leaves 5 and false gives 1; a non-Boolean value throws a
		// ClassCastException here.
		if ((Boolean) newValue) {
			activity.additionalFieldsFlags |= flag;
		} else {
			activity.additionalFieldsFlags &= ~flag;
		}
		// Returning true lets the preference keep the new value.
		return true;
	}

}

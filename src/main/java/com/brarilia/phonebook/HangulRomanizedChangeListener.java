/*
 * Passes the Hangul romanization switch to PinyinHelper the moment the preference changes, before
 * the value is stored, and accepts the change by returning true.
 */
package com.brarilia.phonebook;

import android.preference.Preference;

import com.brarilia.phonebook.search.PinyinHelper;

class HangulRomanizedChangeListener implements Preference.OnPreferenceChangeListener
{

	final PrefActivity	activity;


	HangulRomanizedChangeListener(PrefActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		// newValue must be a Boolean, so this listener belongs on a two-state preference. Any
		// other type throws ClassCastException.
		PinyinHelper.setHangulRomanized(((Boolean) newValue).booleanValue());
		return true;
	}
}

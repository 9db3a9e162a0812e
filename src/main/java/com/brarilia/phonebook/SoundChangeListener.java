package com.brarilia.phonebook;

import android.preference.Preference;

import com.brarilia.phonebook.search.PinyinHelper;

class SoundChangeListener implements Preference.OnPreferenceChangeListener
{

	final PrefActivity	activity;


	SoundChangeListener(PrefActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		// newValue must be a Boolean, so this listener belongs on a two-state preference. Any
		// other type throws ClassCastException.
		PinyinHelper.setTraditional(((Boolean) newValue).booleanValue());
		return true;
	}
}

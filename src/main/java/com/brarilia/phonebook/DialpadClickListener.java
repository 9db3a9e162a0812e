/*
 * Starts DialActivity with the custom action private.resizeDialpad, named as an explicit class so
 * only DialActivity receives it, and marks the click handled.
 */
package com.brarilia.phonebook;

import android.content.Intent;
import android.preference.Preference;

class DialpadClickListener implements Preference.OnPreferenceClickListener
{

	final PrefActivity	activity;


	DialpadClickListener(PrefActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		Intent intent = new Intent("private.resizeDialpad");
		intent.setClass(activity, DialActivity.class);
		activity.startActivity(intent);
		return true;
	}
}

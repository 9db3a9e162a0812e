/*
 * Shows the license screen on click and returns LicenseUtils.showLicense's result as the handled
 * flag.
 */
package com.brarilia.phonebook;

import android.preference.Preference;

class LicenseClickListener implements Preference.OnPreferenceClickListener
{

	final PrefActivity	activity;


	LicenseClickListener(PrefActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		return LicenseUtils.showLicense(activity);
	}
}

package com.brarilia.phonebook;

import android.preference.Preference;

class LicenseChangeListener implements Preference.OnPreferenceChangeListener
{

	final PrefActivity	activity;


	LicenseChangeListener(PrefActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		// The license screen appears only when the app is unlicensed. The change is accepted
		// either way.
		if (!LicenseUtils.isLicensed())
		{
			LicenseUtils.showLicense(activity);
		}
		return true;
	}
}

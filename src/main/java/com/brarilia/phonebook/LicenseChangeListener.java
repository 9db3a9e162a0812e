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
		// The notification-access settings open only when access is not granted. The change is accepted
		// either way.
		if (!DeviceCapabilities.isNotificationAccessGranted())
		{
			LicenseUtils.showLicense(activity);
		}
		return true;
	}
}

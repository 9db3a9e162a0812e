/*
 * Records which calling apps are turned off. A checked row removes the target's package name from
 * disabledVoipAccounts, an unchecked row adds it, and the change is always accepted.
 */
package com.brarilia.phonebook;

import android.preference.Preference;

import com.brarilia.phonebook.dialer.CallAppTarget;

class HiddenPackageChangeListener implements Preference.OnPreferenceChangeListener
{

	final PrefActivity	activity;
	final CallAppTarget	info;


	HiddenPackageChangeListener(PrefActivity activity, CallAppTarget info)
	{
		this.activity = activity;
		this.info = info;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		if (((Boolean) newValue).booleanValue())
		{
			activity.disabledVoipAccounts.remove(info.getPackageName());
		}
		else
		{
			activity.disabledVoipAccounts.add(info.getPackageName());
		}
		return true;
	}
}

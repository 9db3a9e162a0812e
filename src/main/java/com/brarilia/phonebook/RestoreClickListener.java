/*
 * Restores settings from the backup on click, shows a toast with the outcome, and rebuilds the
 * advanced screen.
 */
package com.brarilia.phonebook;

import android.preference.Preference;
import android.widget.Toast;

import com.brarilia.phonebook.dialer.AppSettings;

class RestoreClickListener implements Preference.OnPreferenceClickListener
{

	final PrefActivity	activity;


	RestoreClickListener(PrefActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		// The screen is detached before the restore and rebuilt afterwards, so the rows are
		// created after the restore has run.
		activity.setPreferenceScreen(null);
		boolean ok = AppSettings.getInstance().restoreBackup();
		Toast.makeText(activity, ok ? R.string.restore_ok : R.string.restore_fail, Toast.LENGTH_SHORT).show();
		activity.setPreferenceScreen(activity.advancedScreen());
		return true;
	}
}

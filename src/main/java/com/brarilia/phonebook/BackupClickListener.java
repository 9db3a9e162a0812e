/*
 * Saves a settings backup on click and shows a short toast saying whether it worked. On success it
 * also refreshes the summary preference with the last-backup text.
 */
package com.brarilia.phonebook;

import android.preference.Preference;
import android.widget.Toast;

import com.brarilia.phonebook.dialer.AppSettings;

class BackupClickListener implements Preference.OnPreferenceClickListener
{

	final PrefActivity	activity;
	final Preference	summaryPreference;


	BackupClickListener(PrefActivity activity, Preference summaryPreference)
	{
		this.activity = activity;
		this.summaryPreference = summaryPreference;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		boolean ok = AppSettings.getInstance().saveBackup();
		Toast.makeText(activity, ok ? R.string.backup_ok : R.string.backup_fail, Toast.LENGTH_SHORT).show();
		// The summary changes only when saveBackup returns true, so a failed attempt leaves the
		// earlier backup time on screen.
		if (ok)
		{
			summaryPreference.setSummary(activity.getString(R.string.pref_summary_backup, activity.getLastBackupText()));
		}
		return true;
	}
}

/*
 * Accepts the change and shows a restart prompt through the activity's support fragment manager.
 * The prompt uses the platform alert title and the restart-required message.
 */
package com.brarilia.phonebook;

import android.preference.Preference;

import com.brarilia.phonebook.dialogs.RestartHelper;

class RestartPromptChangeListener implements Preference.OnPreferenceChangeListener
{

	final PrefActivity	activity;


	RestartPromptChangeListener(PrefActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		RestartHelper.showRestartPrompt(activity.getSupportFragmentManager(), activity.getString(android.R.string.dialog_alert_title), activity.getString(R.string.msg_app_restart_required));
		return true;
	}
}

/*
 * Adds an account to the activity's disabledAccounts or removes it, then reloads the group list.
 * The new GroupListTask reads that set, so only groups from enabled accounts are built.
 */
package com.brarilia.phonebook;

import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.AsyncJob;
import com.brarilia.phonebook.sort.Account;

class HiddenAppChangeListener implements Preference.OnPreferenceChangeListener
{

	final PrefActivity			activity;
	final Account				account;
	final PreferenceCategory	category;


	HiddenAppChangeListener(PrefActivity activity, Account account, PreferenceCategory category)
	{
		this.activity = activity;
		this.account = account;
		this.category = category;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		if (((Boolean) newValue).booleanValue())
		{
			activity.disabledAccounts.remove(account);
		}
		else
		{
			activity.disabledAccounts.add(account);
		}
		// The previous loader is signalled before a new task replaces it in activity.loader.
		if (activity.loader != null)
		{
			activity.loader.notifyIfQueued();
		}
		// showHidden comes from the stored only-with-number setting, not from the event value,
		// which here is the account's on/off state.
		activity.loader = new GroupListTask(activity, AppSettings.getInstance().isOnlyWithNumber(), category);
		activity.loader.start(AsyncJob.SMALL_JOB);
		return true;
	}
}

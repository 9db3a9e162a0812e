/*
 * Reloads the group list when the switch changes. The new Boolean value becomes showHidden for a
 * fresh GroupListTask.
 */
package com.brarilia.phonebook;

import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.brarilia.phonebook.dialer.AsyncJob;

class GroupSwitchListener implements Preference.OnPreferenceChangeListener
{

	final PrefActivity			activity;
	final PreferenceCategory	category;


	GroupSwitchListener(PrefActivity activity, PreferenceCategory category)
	{
		this.activity = activity;
		this.category = category;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		// Any earlier loader is signalled through notifyIfQueued before activity.loader is pointed
		// at the new task.
		if (activity.loader != null)
		{
			activity.loader.notifyIfQueued();
		}
		activity.loader = new GroupListTask(activity, ((Boolean) newValue).booleanValue(), category);
		activity.loader.start(AsyncJob.SMALL_JOB);
		return true;
	}
}

/*
 * Keeps the activity's disabledFilters in step with a group row: checking removes the group's
 * sortKey, unchecking adds it, and the change is always accepted.
 */
package com.brarilia.phonebook;

import android.preference.Preference;

import com.brarilia.phonebook.sort.ContactGroup;

class GroupToggleListener implements Preference.OnPreferenceChangeListener
{

	final GroupListTask	outer;
	final ContactGroup	group;


	GroupToggleListener(GroupListTask outer, ContactGroup group)
	{
		this.outer = outer;
		this.group = group;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		if (((Boolean) newValue).booleanValue())
		{
			outer.activity.disabledFilters.remove(group.info.sortKey);
		}
		else
		{
			outer.activity.disabledFilters.add(group.info.sortKey);
		}
		return true;
	}
}

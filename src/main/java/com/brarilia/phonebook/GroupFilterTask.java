/*
 * Background load of one group's members for GroupContactsActivity. The caller builds the filter
 * and fixes all display options in the constructor. doInBackground narrows the contacts with the
 * filter, then runs them through searchContacts with an empty query to turn them into rows.
 * onResult publishes the list to both the activity and its adapter.
 */
package com.brarilia.phonebook;

import java.util.ArrayList;
import java.util.Collection;

import com.brarilia.phonebook.dialer.AsyncJob;
import com.brarilia.phonebook.sort.AppRepository;
import com.brarilia.phonebook.sort.ContactFilter;

/**
 * Loads the members of one group as name-sorted rows.
 */
class GroupFilterTask extends AsyncJob
{

	final GroupContactsActivity	activity;
	final ContactFilter			filter;
	final boolean				sortByLastName;
	final String				t9Lang;
	final int					filterSortOption;
	final int					additionalFields;
	final boolean				strictMode;


	GroupFilterTask(GroupContactsActivity activity, ContactFilter filter, boolean sortByLastName, String t9Lang,
			int filterSortOption, int additionalFields, boolean strictMode)
	{
		super();
		this.activity = activity;
		this.filter = filter;
		this.sortByLastName = sortByLastName;
		this.t9Lang = t9Lang;
		this.filterSortOption = filterSortOption;
		this.additionalFields = additionalFields;
		this.strictMode = strictMode;
	}

	@Override
	protected Object doInBackground()
	{
		final Collection members = AppRepository.getInstance().filterContacts(filter, this);
		// The sort option, extra fields and strict flag are passed through unchanged, so the rows
		// match the caller's settings from when the task was made.
		return AppRepository.getInstance().searchContacts(members, "", sortByLastName, t9Lang, filterSortOption, additionalFields, strictMode, this);
	}

	@Override
	protected void onResult(Object result)
	{
		// A null result keeps the previous rows. The adapter and the menu actions share the list.
		if (result != null)
		{
			activity.selectedContacts = (ArrayList) result;
			activity.contactAdapter.setItems((ArrayList) result);
		}
	}
}

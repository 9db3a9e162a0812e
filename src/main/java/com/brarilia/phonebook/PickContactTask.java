/*
 * Background load for PickContactActivity: doInBackground gathers all contacts, drops the excluded
 * group's members and runs the search, and onResult hands the list to the activity's adapter.
 */
package com.brarilia.phonebook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.AsyncJob;
import com.brarilia.phonebook.sort.AppRepository;
import com.brarilia.phonebook.sort.ContactFilter;

/**
 * Loads the contact picker's rows: every contact except the group's members, matching the query.
 */
class PickContactTask extends AsyncJob
{

	final PickContactActivity	activity;
	final String				exceptGroupKey;
	final String				query;
	/**
	 * These settings are read when the task is built, on the creating thread, so the whole load
	 * uses one snapshot even if they change meanwhile.
	 */
	final boolean				sortByLastName = AppSettings.getInstance().isSortByLastName();
	final String				t9Lang = AppSettings.getInstance().getT9Lang();
	final int					filterSortOption = AppSettings.getInstance().getFilterSortOption();
	final int					additionalFields = AppSettings.getInstance().getAdditionalFields();
	final boolean				strictMode = AppSettings.getInstance().isStrictMode();


	PickContactTask(PickContactActivity activity, String exceptGroupKey, String query)
	{
		super();
		this.activity = activity;
		this.exceptGroupKey = exceptGroupKey;
		this.query = query;
	}

	@Override
	protected Object doInBackground()
	{
		final Collection contacts = AppRepository.getInstance().filterContacts(new ContactFilter(), this);
		if (exceptGroupKey != null)
		{
			final ContactFilter members = new ContactFilter();
			members.groupKeys = Collections.singleton(exceptGroupKey);
			// removeAll relies on the contacts' equals; for example, 200 contacts with 15 in the
			// group leave 185 to search.
			contacts.removeAll(AppRepository.getInstance().filterContacts(members, this));
		}
		return AppRepository.getInstance().searchContacts(contacts, query, sortByLastName, t9Lang, filterSortOption, additionalFields, strictMode, this);
	}

	@Override
	protected void onResult(Object result)
	{
		// A null result leaves the current rows in place.
		if (result != null)
		{
			activity.contactAdapter.setItems((ArrayList) result);
		}
	}
}

/*
 * Background load of the Groups page. The constructor reads the settings on the calling thread and
 * fills in the filter. doInBackground filters the contacts, builds groups from them without the
 * hidden ones, sorts the groups by the saved order and returns them for the fragment's showGroups.
 */
package com.brarilia.phonebook;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.AsyncJob;
import com.brarilia.phonebook.sort.Account;
import com.brarilia.phonebook.sort.AppRepository;
import com.brarilia.phonebook.sort.ContactFilter;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads the Groups page: the displayed contacts grouped and sorted by the saved group order.
 */
class GroupsLoadTask extends AsyncJob
{

	final GroupsFragment	fragment;
	final ContactFilter		filter = new ContactFilter();
	final Set				hiddenGroups;
	final Map				groupSort;


	GroupsLoadTask(GroupsFragment fragment)
	{
		super();
		this.fragment = fragment;
		// The same display options as a group's member list, so the counts match it.
		final Set accounts = Account.getAll();
		// removeAll is true only if an excluded account was present: with accounts {a, b, c} and b
		// excluded, the filter gets {a, c}, while if nothing was removed filter.accounts keeps its
		// default.
		if (accounts.removeAll(AppSettings.getInstance().getExcludeAccounts()))
		{
			filter.accounts = accounts;
		}
		// When the setting is off, the field is null rather than FALSE.
		filter.onlyWithNumber = AppSettings.getInstance().isOnlyWithNumber() ? Boolean.TRUE : null;
		hiddenGroups = AppSettings.getInstance().getHiddenGroups();
		groupSort = AppSettings.getInstance().getGroupSort();
	}

	@Override
	protected Object doInBackground()
	{
		final Collection contacts = AppRepository.getInstance().filterContacts(filter, this);
		final List groups = AppRepository.getInstance().toGroups(contacts, hiddenGroups, this);
		AppRepository.getInstance().sortGroups(groups, groupSort);
		// The list given to sortGroups is the one returned.
		return groups;
	}

	@Override
	protected void onResult(Object result)
	{
		fragment.showGroups((List) result);
	}
}

/*
 * Runs a contact search off the main thread and hands the results to a ContactsFragment. The
 * filter narrows the contacts first. searchContacts then matches the query, sorts by sortKey in
 * the given direction, and returns the slice set by offset and limit. On result the list is stored
 * in the fragment and, when a list holder exists, pushed into its adapter.
 */
package com.brarilia.phonebook;

import java.util.ArrayList;
import java.util.Collection;

import com.brarilia.phonebook.dialer.AsyncJob;
import com.brarilia.phonebook.sort.AppRepository;
import com.brarilia.phonebook.sort.ContactFilter;

class ItemListTask extends AsyncJob
{

	final ContactsFragment		activity;
	final boolean			ascending;
	final boolean			caseSensitive;
	final ContactFilter		filter;
	final int				limit;
	final int				offset;
	final String			query;
	final String			sortKey;


	ItemListTask(ContactsFragment activity, String query, ContactFilter filter, boolean caseSensitive, String sortKey,
			int offset, int limit, boolean ascending)
	{
		super();
		this.activity = activity;
		this.query = query;
		this.filter = filter;
		this.caseSensitive = caseSensitive;
		this.sortKey = sortKey;
		this.offset = offset;
		this.limit = limit;
		this.ascending = ascending;
	}

	protected ArrayList runInBackground()
	{
		final Collection filteredContacts = AppRepository.getInstance().filterContacts(filter, this);
		return AppRepository.getInstance().searchContacts(filteredContacts, query, caseSensitive, sortKey, offset, limit, ascending, this);
	}

	@Override
	protected void onResult(Object result)
	{
		showItems((ArrayList) result);
	}

	protected void showItems(ArrayList data)
	{
		// A null result changes nothing in the fragment.
		if (data != null)
		{
			// The results are stored in selectedItems even when no list holder exists, so the
			// fragment still holds the latest list.
			activity.selectedItems = data;
			if (activity.listHolder != null)
			{
				activity.listHolder.adapter.setItems(data);
			}
		}
	}

	@Override
	protected Object doInBackground()
	{
		return runInBackground();
	}
}

/*
 * Background load of the Favorites page. It takes the contacts that match a default ContactFilter,
 * keeps those flagged starred, and passes them to searchContacts to become rows. onResult then
 * hands the list to the fragment's showItems.
 */
package com.brarilia.phonebook;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.AsyncJob;
import com.brarilia.phonebook.sort.AppRepository;
import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.sort.ContactFilter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Loads the Favorites page: the starred contacts as name-sorted rows.
 */
class FavoritesLoadTask extends AsyncJob
{

	final FavoritesFragment	fragment;
	/**
	 * Both settings are read when the task is built on the calling thread, so one run uses one
	 * consistent name order and language.
	 */
	final boolean			sortByLastName = AppSettings.getInstance().isSortByLastName();
	final String			t9Lang = AppSettings.getInstance().getT9Lang();


	FavoritesLoadTask(FavoritesFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	protected Object doInBackground()
	{
		final ArrayList starred = new ArrayList();
		for (final Iterator iterator = AppRepository.getInstance().filterContacts(new ContactFilter(), this).iterator(); iterator.hasNext();)
		{
			final Contact contact = (Contact) iterator.next();
			// The starred flag is the only test applied here; everything else comes from the
			// filter.
			if (contact.starred)
			{
				starred.add(contact);
			}
		}
		// An empty query gives every contact passed in, sorted by name.
		return AppRepository.getInstance().searchContacts(starred, "", sortByLastName, t9Lang, 0, 0, false, this);
	}

	@Override
	protected void onResult(Object result)
	{
		fragment.showItems((ArrayList) result);
	}
}

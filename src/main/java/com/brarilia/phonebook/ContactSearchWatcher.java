/*
 * Text watcher on the contact search box that updates the list's empty state and reloads the list
 * on each edit.
 */
package com.brarilia.phonebook;

import com.brarilia.phonebook.dialer.TextWatcherBase;

/**
 * Reacts to every edit of the contact search text.
 */
class ContactSearchWatcher extends TextWatcherBase
{

	final ContactsFragment	outer;


	ContactSearchWatcher(ContactsFragment outer)
	{
		// The explicit super call is the same as the implicit one.
		super();
		this.outer = outer;
	}

	@Override
	protected void onTextChanged(String query)
	{
		// An empty query switches the list into its empty state. The list is scrolled back to the
		// top, but only while the list view exists.
		if (outer.listHolder != null)
		{
			// query.length() == 0 turns the empty state on, so clearing the box sets it and any
			// character clears it.
			outer.listHolder.contactList.setEmptyState(query.length() == 0);
			outer.listHolder.contactList.setSelection(0);
		}
		// The reload runs even when listHolder is null.
		outer.reloadList(true);
	}
}

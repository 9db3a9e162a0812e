/*
 * Holds the contact chosen when the menu was built; clicking always clears its star through
 * setStarred and always returns true to the menu.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.Contact;

class RemovePhoneFavoriteMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogContextMenu host;

	final Contact contact;

	RemovePhoneFavoriteMenuAction(CallLogContextMenu host, Contact contact)
	{
		this.host = host;
		this.contact = contact;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Passes false to setStarred. Same body as the A variant and the entry and group clear
		// actions.
		contact.setStarred(false);
		return true;
	}

}

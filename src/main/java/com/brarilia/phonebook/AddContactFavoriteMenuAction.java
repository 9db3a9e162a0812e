/*
 * Context-menu action that marks the given contact as a favourite by passing true to its
 * setStarred. The host is stored but not used when the item is clicked.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.Contact;

class AddContactFavoriteMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogContextMenu host;

	final Contact contact;

	AddContactFavoriteMenuAction(CallLogContextMenu host, Contact contact)
	{
		this.host = host;
		this.contact = contact;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Passes true to setStarred. This matches AddPhoneFavoriteMenuAction, AddNumberFavoriteMenuAction
		// and AddEmailFavoriteMenuAction.
		contact.setStarred(true);
		// Returning true tells the menu system the click is handled, so no intent or other handler
		// runs.
		return true;
	}

}

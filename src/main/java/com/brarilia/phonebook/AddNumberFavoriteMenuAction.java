/*
 * Context-menu action that stars the stored contact by calling setStarred(true) on click. The host
 * field is set but not read here.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.Contact;

class AddNumberFavoriteMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogContextMenu host;

	final Contact contact;

	AddNumberFavoriteMenuAction(CallLogContextMenu host, Contact contact)
	{
		this.host = host;
		this.contact = contact;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Passes true to setStarred. Same body as the contact and group set actions.
		contact.setStarred(true);
		// True ends menu handling for this item.
		return true;
	}

}

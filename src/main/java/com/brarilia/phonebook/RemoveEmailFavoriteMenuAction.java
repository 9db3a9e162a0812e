/*
 * Context-menu action holding a contact; a click clears its starred state, whatever it was, and
 * the menu is told the click was handled.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.Contact;

class RemoveEmailFavoriteMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogContextMenu host;

	final Contact contact;

	RemoveEmailFavoriteMenuAction(CallLogContextMenu host, Contact contact)
	{
		this.host = host;
		this.contact = contact;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Passes false to setStarred. Same body as the contact and entry clear actions.
		contact.setStarred(false);
		return true;
	}

}

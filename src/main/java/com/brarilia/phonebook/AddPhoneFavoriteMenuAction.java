/*
 * Context-menu action that makes the stored contact a favourite by calling its setStarred with
 * true. The host is kept only as a field.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.Contact;

class AddPhoneFavoriteMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogContextMenu host;

	final Contact contact;

	AddPhoneFavoriteMenuAction(CallLogContextMenu host, Contact contact)
	{
		this.host = host;
		this.contact = contact;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Passes true to setStarred. Matches the A variant and the entry and group set actions.
		contact.setStarred(true);
		// True reports the click as handled to the menu framework.
		return true;
	}

}

/*
 * Context-menu action built with the CallLogContextMenu and a contact; a click unstars that
 * contact and always reports the click handled, and repeated clicks set the same value again.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.Contact;

class RemoveContactFavoriteMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogContextMenu host;

	final Contact contact;

	RemoveContactFavoriteMenuAction(CallLogContextMenu host, Contact contact)
	{
		this.host = host;
		this.contact = contact;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Passes false to setStarred. The same body appears in RemovePhoneFavoriteMenuAction,
		// RemoveNumberFavoriteMenuAction and RemoveEmailFavoriteMenuAction.
		contact.setStarred(false);
		return true;
	}

}

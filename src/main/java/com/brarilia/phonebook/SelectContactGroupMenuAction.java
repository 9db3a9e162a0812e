/*
 * Context-menu action holding the CallLogContextMenu and a contact; a click opens that contact's
 * select-group dialog over the menu's activity and always reports the click handled.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.Contact;

class SelectContactGroupMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogContextMenu host;

	final Contact contact;

	SelectContactGroupMenuAction(CallLogContextMenu host, Contact contact)
	{
		this.host = host;
		this.contact = contact;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// showSelectGroupDialog takes the activity itself, whereas shareContact takes getSupportFragmentManager().
		contact.showSelectGroupDialog(host.activity);
		return true;
	}

}

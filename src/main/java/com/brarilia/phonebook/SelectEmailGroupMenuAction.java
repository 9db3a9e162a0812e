/*
 * Context-menu action that, when clicked, opens the select-group dialog of the contact it was
 * built with, on the host's activity, and returns true.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.Contact;

class SelectEmailGroupMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogContextMenu host;

	final Contact contact;

	SelectEmailGroupMenuAction(CallLogContextMenu host, Contact contact)
	{
		this.host = host;
		this.contact = contact;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// showDialog gets the activity itself. Same body as the contact and entry owner actions.
		contact.showSelectGroupDialog(host.activity);
		return true;
	}

}

/*
 * Holds a contact fixed at construction; clicking shows its select-group dialog on the host
 * activity and tells the menu the click was consumed.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.Contact;

class SelectNumberGroupMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogContextMenu host;

	final Contact contact;

	SelectNumberGroupMenuAction(CallLogContextMenu host, Contact contact)
	{
		this.host = host;
		this.contact = contact;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// showDialog gets the activity itself. Same body as the contact and group owner actions.
		contact.showSelectGroupDialog(host.activity);
		return true;
	}

}

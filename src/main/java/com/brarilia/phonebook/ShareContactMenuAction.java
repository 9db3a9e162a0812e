/*
 * When the menu item is clicked, asks the chosen contact to share itself through the host
 * activity's fragment manager, and always consumes the click.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.Contact;

class ShareContactMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogContextMenu host;

	final Contact contact;

	ShareContactMenuAction(CallLogContextMenu host, Contact contact)
	{
		this.host = host;
		this.contact = contact;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		contact.shareContact(host.activity.getSupportFragmentManager());
		return true;
	}

}

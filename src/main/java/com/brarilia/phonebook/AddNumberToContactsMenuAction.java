/*
 * Context-menu action that offers a call-log number for saving as a contact. It passes the entry's
 * title, which is the number string, and the host's activity to PhoneUtils.addToContacts.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.dialer.PhoneUtils;
import com.brarilia.phonebook.sort.CallLogEntry;

class AddNumberToContactsMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogContextMenu host;

	final CallLogEntry number;

	AddNumberToContactsMenuAction(CallLogContextMenu host, CallLogEntry phone)
	{
		this.host = host;
		this.number = phone;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Hands the group's title, not the CallLogEntry object, to PhoneUtils.addToContacts along with the
		// activity.
		PhoneUtils.addToContacts(host.activity, number.title);
		// Returning true keeps the menu from dispatching the item any further.
		return true;
	}

}

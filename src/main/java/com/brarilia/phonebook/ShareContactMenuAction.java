package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.dialogs.ContactShareHelper;
import com.brarilia.phonebook.sort.Contact;

class ShareContactMenuAction implements MenuItem.OnMenuItemClickListener
{

	final Contact contact;

	final CallLogContextMenu host;

	ShareContactMenuAction(CallLogContextMenu host, Contact contact)
	{
		this.host = host;
		this.contact = contact;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Passes the contact resolved through sortByLastName and the raw contact.id as separate
		// arguments. contact must be non-null.
		ContactShareHelper.shareContact(host.activity.getSupportFragmentManager(), contact.getDisplayName(host.activity.sortByLastName), contact.id);
		return true;
	}

}

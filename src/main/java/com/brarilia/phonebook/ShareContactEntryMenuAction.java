package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.Contact;

class ShareContactEntryMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogContextMenu host;

	final Contact contact;

	ShareContactEntryMenuAction(CallLogContextMenu host, Contact contact)
	{
		this.host = host;
		this.contact = contact;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Same body as ShareContactMenuAction. Editing is routed through the dialog host, not the
		// activity.
		contact.shareContact(host.activity.getSupportFragmentManager());
		return true;
	}

}

package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.dialogs.ContactShareHelper;
import com.brarilia.phonebook.sort.Contact;

class ShareContactEntryMenuAction implements MenuItem.OnMenuItemClickListener
{

	final Contact number;

	final CallLogContextMenu host;

	ShareContactEntryMenuAction(CallLogContextMenu host, Contact contact)
	{
		this.host = host;
		this.number = contact;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Same share call as ShareContactMenuAction. The field named number holds the Contact,
		// which is resolved through sortByLastName.
		ContactShareHelper.shareContact(host.activity.getSupportFragmentManager(), number.getDisplayName(host.activity.sortByLastName), number.id);
		return true;
	}

}

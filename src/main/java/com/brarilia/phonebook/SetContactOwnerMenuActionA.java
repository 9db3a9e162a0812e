package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.Contact;

class SetContactOwnerMenuActionA implements MenuItem.OnMenuItemClickListener
{

	final CallLogContextMenu host;

	final Contact contact;

	SetContactOwnerMenuActionA(CallLogContextMenu host, Contact contact)
	{
		this.host = host;
		this.contact = contact;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// showDialog takes the activity itself, whereas shareContact takes getSupportFragmentManager().
		contact.showDialog(host.activity);
		return true;
	}

}

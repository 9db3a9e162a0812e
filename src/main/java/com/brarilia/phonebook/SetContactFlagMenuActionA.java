package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.Contact;

class SetContactFlagMenuActionA implements MenuItem.OnMenuItemClickListener
{

	final CallLogContextMenu host;

	final Contact contact;

	SetContactFlagMenuActionA(CallLogContextMenu host, Contact contact)
	{
		this.host = host;
		this.contact = contact;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Passes true to setStarred. This matches SetContactFlagMenuAction, SetEntryFlagMenuAction
		// and SetGroupFlagMenuAction.
		contact.setStarred(true);
		return true;
	}

}

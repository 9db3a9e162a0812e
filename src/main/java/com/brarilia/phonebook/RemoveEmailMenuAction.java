package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.EmailItem;

class RemoveEmailMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogContextMenu host;

	final EmailItem email;

	RemoveEmailMenuAction(CallLogContextMenu host, EmailItem mail)
	{
		this.host = host;
		this.email = mail;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Removes by the address string through the same removeValue used for numbers.
		host.activity.removeValue(email.address);
		return true;
	}

}

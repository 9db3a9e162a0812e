package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.Group;

class ViewNumberContactMenuAction implements MenuItem.OnMenuItemClickListener
{

	final Group number;

	final CallLogContextMenu host;

	ViewNumberContactMenuAction(CallLogContextMenu host, Group phone)
	{
		this.host = host;
		this.number = phone;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Looks the contact up by the title string with the flag false.
		// ViewNumberContactAltMenuAction passes true instead.
		ViewContactActivity.openContactByNumber(host.activity, number.title, false);
		return true;
	}

}

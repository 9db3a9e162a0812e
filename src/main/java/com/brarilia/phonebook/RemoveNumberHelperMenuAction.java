package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.dialer.PhoneUtils;
import com.brarilia.phonebook.sort.Group;

class RemoveNumberHelperMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogContextMenu host;

	final Group number;

	RemoveNumberHelperMenuAction(CallLogContextMenu host, Group phone)
	{
		this.host = host;
		this.number = phone;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Searches the web for the title string.
		PhoneUtils.searchWeb(host.activity, number.title);
		return true;
	}

}

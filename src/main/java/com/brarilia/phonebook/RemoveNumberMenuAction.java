package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.Group;

class RemoveNumberMenuAction implements MenuItem.OnMenuItemClickListener
{

	final Group number;

	final CallLogContextMenu host;

	RemoveNumberMenuAction(CallLogContextMenu host, Group phone)
	{
		this.host = host;
		this.number = phone;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Removes by the title string. RemoveNumberFromActivityMenuAction has the same body.
		host.activity.setDigits(number.title);
		return true;
	}
}

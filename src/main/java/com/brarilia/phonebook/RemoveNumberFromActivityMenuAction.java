package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.Group;

class RemoveNumberFromActivityMenuAction implements MenuItem.OnMenuItemClickListener
{

	final Group number;

	final CallLogContextMenu host;

	RemoveNumberFromActivityMenuAction(CallLogContextMenu host, Group phone)
	{
		this.host = host;
		this.number = phone;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Same body as RemoveNumberMenuAction. setDigits receives only the title string.
		host.activity.setDigits(number.title);
		return true;
	}

}

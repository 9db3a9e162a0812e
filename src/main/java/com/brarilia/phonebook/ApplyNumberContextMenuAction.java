package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.Group;

class ApplyNumberContextMenuAction implements MenuItem.OnMenuItemClickListener
{

	final Group number;

	final CallLogContextMenu host;

	ApplyNumberContextMenuAction(CallLogContextMenu host, Group phone)
	{
		this.host = host;
		this.number = phone;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Same body as ApplyPhoneContextMenuAction.
		number.removeFromGroup(host.activity);
		return true;
	}

}

package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.Group;

class ApplyPhoneContextMenuAction implements MenuItem.OnMenuItemClickListener
{

	final Group number;

	final CallLogContextMenu host;

	ApplyPhoneContextMenuAction(CallLogContextMenu host, Group phone)
	{
		this.host = host;
		this.number = phone;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Same body as ApplyNumberContextMenuAction.
		number.removeFromGroup(host.activity);
		return true;
	}

}

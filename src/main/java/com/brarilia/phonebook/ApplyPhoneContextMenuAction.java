package com.brarilia.phonebook;

import android.content.Context;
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
		// Same body as ApplyNumberContextMenuAction. The Context cast throws at run time if
		// host.activity is not a Context.
		number.removeFromGroup((Context) host.activity);
		return true;
	}

}

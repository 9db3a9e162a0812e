package com.brarilia.phonebook;

import android.content.Context;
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
		// The cast requires host.activity to be a Context at run time. Same body as
		// ApplyPhoneContextMenuAction.
		number.removeFromGroup((Context) host.activity);
		return true;
	}

}

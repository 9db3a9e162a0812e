package com.brarilia.phonebook;

import android.content.Context;
import android.view.MenuItem;
import com.brarilia.phonebook.sort.PhoneField;

class ApplyGroupContextMenuAction implements MenuItem.OnMenuItemClickListener
{

	final PhoneField group;

	final CallLogContextMenu host;

	ApplyGroupContextMenuAction(CallLogContextMenu host, PhoneField group)
	{
		this.host = host;
		this.group = group;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// The Context cast throws ClassCastException at run time if host.activity is not a
		// Context.
		group.sendSms((Context) host.activity);
		return true;
	}

}

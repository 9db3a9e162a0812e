package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.Group;

class ApplyNumberMenuActionB implements MenuItem.OnMenuItemClickListener
{

	final Group number;

	final CallLogContextMenu host;

	ApplyNumberMenuActionB(CallLogContextMenu host, Group phone)
	{
		this.host = host;
		this.number = phone;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Same body as ApplyNumberMenuActionA. showInActivity receives the host's activity.
		number.showInActivity(host.activity);
		return true;
	}

}

package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.Group;

class ApplyNumberMenuActionA implements MenuItem.OnMenuItemClickListener
{

	final Group number;

	final CallLogContextMenu host;

	ApplyNumberMenuActionA(CallLogContextMenu host, Group group)
	{
		this.host = host;
		this.number = group;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Same body as ApplyNumberMenuActionA's twin, ApplyNumberMenuActionB. Both call
		// showInActivity with the host's activity.
		number.showInActivity(host.activity);
		return true;
	}

}

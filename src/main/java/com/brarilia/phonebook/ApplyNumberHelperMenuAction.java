package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.dialer.PhoneUtils;
import com.brarilia.phonebook.sort.Group;

class ApplyNumberHelperMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogContextMenu host;

	final Group number;

	ApplyNumberHelperMenuAction(CallLogContextMenu host, Group phone)
	{
		this.host = host;
		this.number = phone;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Hands the group's title, not the Group object, to PhoneUtils.addToContacts along with the
		// activity.
		PhoneUtils.addToContacts(host.activity, number.title);
		return true;
	}

}

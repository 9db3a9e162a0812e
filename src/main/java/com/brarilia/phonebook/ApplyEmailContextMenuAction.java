package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.dialer.PhoneUtils;
import com.brarilia.phonebook.sort.EmailItem;

class ApplyEmailContextMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogContextMenu host;

	final EmailItem email;

	ApplyEmailContextMenuAction(CallLogContextMenu host, EmailItem email)
	{
		this.host = host;
		this.email = email;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Sends an SMS to the address string.
		PhoneUtils.sendSms(host.activity, email.address);
		return true;
	}

}

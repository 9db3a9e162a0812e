/*
 * Context-menu action for an email item: it passes the item's address string to PhoneUtils.sendSms
 * from the host activity and reports the click handled.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.dialer.PhoneUtils;
import com.brarilia.phonebook.sort.EmailItem;

class SmsEmailMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogContextMenu host;

	final EmailItem email;

	SmsEmailMenuAction(CallLogContextMenu host, EmailItem email)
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

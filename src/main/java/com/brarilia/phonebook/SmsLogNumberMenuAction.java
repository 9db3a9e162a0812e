/*
 * Context-menu action holding a call-log entry; a click asks the entry itself to send an SMS from
 * the host activity and returns true.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.CallLogEntry;

class SmsLogNumberMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogEntry number;

	final CallLogContextMenu host;

	SmsLogNumberMenuAction(CallLogContextMenu host, CallLogEntry phone)
	{
		this.host = host;
		this.number = phone;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Same body as SmsNumberMenuAction.
		number.sendSms(host.activity);
		return true;
	}

}

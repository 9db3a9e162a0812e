/*
 * Keeps the call-log entry given at construction; clicking asks that entry to start an SMS from
 * the host's activity and reports the click handled.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.CallLogEntry;

class SmsNumberMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogEntry number;

	final CallLogContextMenu host;

	SmsNumberMenuAction(CallLogContextMenu host, CallLogEntry phone)
	{
		this.host = host;
		this.number = phone;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Same body as SmsLogNumberMenuAction.
		number.sendSms(host.activity);
		return true;
	}

}

/*
 * Context-menu action that dials the stored call-log entry through its callNumber, using the
 * host's activity.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.CallLogEntry;

class CallNumberMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogEntry number;

	final CallLogContextMenu host;

	CallNumberMenuAction(CallLogContextMenu host, CallLogEntry phone)
	{
		this.host = host;
		this.number = phone;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Same body as CallLogNumberMenuAction. callNumber receives the host's activity.
		number.callNumber(host.activity);
		// True tells the menu system the item was handled.
		return true;
	}

}

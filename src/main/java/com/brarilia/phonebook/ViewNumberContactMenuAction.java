/*
 * Passes a call log entry's title and the host activity to ViewContactActivity.openContactByNumber
 * with false as the last argument, and always consumes the click.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.CallLogEntry;

class ViewNumberContactMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogEntry number;

	final CallLogContextMenu host;

	ViewNumberContactMenuAction(CallLogContextMenu host, CallLogEntry phone)
	{
		this.host = host;
		this.number = phone;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		ViewContactActivity.openContactByNumber(host.activity, number.title, false);
		return true;
	}

}

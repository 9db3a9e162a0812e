/*
 * Opens the contact for a call log entry's title through ViewContactActivity.openContactByNumber,
 * passing true as the last argument where ViewNumberContactMenuAction passes false.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.CallLogEntry;

class ViewNumberContactAltMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogEntry number;

	final CallLogContextMenu host;

	ViewNumberContactAltMenuAction(CallLogContextMenu host, CallLogEntry phone)
	{
		this.host = host;
		this.number = phone;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		ViewContactActivity.openContactByNumber(host.activity, number.title, true);
		return true;
	}

}

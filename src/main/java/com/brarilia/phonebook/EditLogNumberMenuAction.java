/*
 * Context menu action that puts a call-log entry's title into the dialer's digit field so it can
 * be edited before calling.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.CallLogEntry;

class EditLogNumberMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogEntry number;

	final CallLogContextMenu host;

	EditLogNumberMenuAction(CallLogContextMenu host, CallLogEntry phone)
	{
		this.host = host;
		this.number = phone;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Same body as EditNumberMenuAction. setDigits receives only the title string.
		host.activity.setDigits(number.title);
		// Returning true consumes the menu click.
		return true;
	}

}

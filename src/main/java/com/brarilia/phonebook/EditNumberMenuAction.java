/*
 * Context menu action that fills the dialer's digit field with a call-log entry's title, so the
 * number can be changed before calling.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.CallLogEntry;

class EditNumberMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogEntry number;

	final CallLogContextMenu host;

	EditNumberMenuAction(CallLogContextMenu host, CallLogEntry phone)
	{
		this.host = host;
		this.number = phone;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Puts the title string into the digit field. EditLogNumberMenuAction has the same body.
		host.activity.setDigits(number.title);
		// Returning true consumes the menu click.
		return true;
	}
}

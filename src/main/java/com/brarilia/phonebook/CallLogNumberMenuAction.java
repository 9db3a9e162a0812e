/*
 * Context-menu action that dials a call-log entry by calling its callNumber with the host's
 * activity.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.CallLogEntry;

class CallLogNumberMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogEntry number;

	final CallLogContextMenu host;

	CallLogNumberMenuAction(CallLogContextMenu host, CallLogEntry group)
	{
		this.host = host;
		this.number = group;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Same body as CallLogNumberMenuAction's twin, CallNumberMenuAction. Both call
		// callNumber with the host's activity.
		number.callNumber(host.activity);
		// True ends menu handling for the item.
		return true;
	}

}

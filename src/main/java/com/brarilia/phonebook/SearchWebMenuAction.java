/*
 * Context-menu action holding a call-log entry; a click runs a web search for the entry's title
 * from the host's activity and reports the click handled.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.dialer.PhoneUtils;
import com.brarilia.phonebook.sort.CallLogEntry;

class SearchWebMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogContextMenu host;

	final CallLogEntry number;

	SearchWebMenuAction(CallLogContextMenu host, CallLogEntry phone)
	{
		this.host = host;
		this.number = phone;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Searches the web for the title string.
		PhoneUtils.searchWeb(host.activity, number.title);
		return true;
	}

}

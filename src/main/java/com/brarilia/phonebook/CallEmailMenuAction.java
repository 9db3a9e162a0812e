/*
 * Context-menu action that passes an email item's address string to PhoneUtils.callNumber,
 * together with the host's activity and true.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.dialer.PhoneUtils;
import com.brarilia.phonebook.sort.EmailItem;

class CallEmailMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogContextMenu host;

	final EmailItem email;

	CallEmailMenuAction(CallLogContextMenu host, EmailItem mail)
	{
		this.host = host;
		this.email = mail;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Calls the address string, caring for roaming. The EmailItem itself is not
		// passed on.
		PhoneUtils.callNumber(host.activity, email.address, true);
		// True marks the menu item as handled.
		return true;
	}

}

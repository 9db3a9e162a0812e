/*
 * Opens a contact by an email item's address through the same openContactByNumber call used for
 * phone numbers, passing the host activity and false, and always consumes the click.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.EmailItem;

class ViewEmailContactMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogContextMenu host;

	final EmailItem email;

	ViewEmailContactMenuAction(CallLogContextMenu host, EmailItem email)
	{
		this.host = host;
		this.email = email;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		ViewContactActivity.openContactByNumber(host.activity, email.address, false);
		return true;
	}

}

/*
 * Opens the contact's lookup URI through ViewContactActivity.openContactUri with a false flag,
 * passing the host menu's activity, and consumes the click.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.Contact;

class ViewContactEntryMenuAction implements MenuItem.OnMenuItemClickListener
{

	final Contact contact;

	final CallLogContextMenu host;

	ViewContactEntryMenuAction(CallLogContextMenu host, Contact contact)
	{
		this.host = host;
		this.contact = contact;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		ViewContactActivity.openContactUri(host.activity, contact.getLookupUri(), false);
		return true;
	}

}

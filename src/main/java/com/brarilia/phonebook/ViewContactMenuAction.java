/*
 * On click, fetches the contact's lookup URI and hands it, with the host activity and a false
 * flag, to ViewContactActivity.openContactUri, then returns true.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.Contact;

class ViewContactMenuAction implements MenuItem.OnMenuItemClickListener
{

	final Contact contact;

	final CallLogContextMenu host;

	ViewContactMenuAction(CallLogContextMenu host, Contact contact)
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

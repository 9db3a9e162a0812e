/*
 * Context-menu action whose click calls showSelectGroupDialog on its contact with the host
 * activity and reports the click handled.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.Contact;

class SelectPhoneGroupMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogContextMenu host;

	final Contact contact;

	SelectPhoneGroupMenuAction(CallLogContextMenu host, Contact contact)
	{
		this.host = host;
		this.contact = contact;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// showDialog gets the activity itself. Same body as SelectContactGroupMenuAction.
		contact.showSelectGroupDialog(host.activity);
		return true;
	}

}

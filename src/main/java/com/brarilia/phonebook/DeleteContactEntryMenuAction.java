/*
 * Context-menu action that asks for confirmation before deleting a contact. It passes the display
 * name, in the host's sort order, and contact.id to DeleteContactDialog.confirmDelete on the
 * host's fragment manager.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.dialogs.DeleteContactDialog;
import com.brarilia.phonebook.sort.Contact;

class DeleteContactEntryMenuAction implements MenuItem.OnMenuItemClickListener
{

	final Contact contact;

	final CallLogContextMenu host;

	DeleteContactEntryMenuAction(CallLogContextMenu host, Contact contact)
	{
		this.host = host;
		this.contact = contact;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Same delete prompt as DeleteContactMenuAction; the name is resolved through sortByLastName.
		DeleteContactDialog.confirmDelete(host.activity.getSupportFragmentManager(), contact.getDisplayName(host.activity.sortByLastName), contact.id);
		// True marks the item as handled.
		return true;
	}

}

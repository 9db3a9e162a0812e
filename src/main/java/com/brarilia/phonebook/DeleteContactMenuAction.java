/*
 * Context-menu action that opens the delete confirmation for a contact. The dialog receives the
 * contact's display name, formatted with the host activity's sortByLastName flag, and the
 * contact's id.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.dialogs.DeleteContactDialog;
import com.brarilia.phonebook.sort.Contact;

class DeleteContactMenuAction implements MenuItem.OnMenuItemClickListener
{

	final Contact contact;

	final CallLogContextMenu host;

	DeleteContactMenuAction(CallLogContextMenu host, Contact contact)
	{
		this.host = host;
		this.contact = contact;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Passes the contact resolved through sortByLastName and the raw contact.id as separate
		// arguments. contact must be non-null.
		DeleteContactDialog.confirmDelete(host.activity.getSupportFragmentManager(), contact.getDisplayName(host.activity.sortByLastName), contact.id);
		// True stops further menu processing.
		return true;
	}

}

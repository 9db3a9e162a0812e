/*
 * Menu action on the contact screen that asks before deleting the contact. Only the dialog's
 * confirmation deletes; the later reload closes the screen.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialogs.DeleteContactDialog;
import com.brarilia.phonebook.sort.Contact;

/**
 * Deletes the contact once the user confirms; the reload then closes the screen.
 */
class DeleteMenuListener implements MenuItem.OnMenuItemClickListener
{
	final ViewContactActivity activity;
	final Contact contact;

	DeleteMenuListener(ViewContactActivity activity, Contact contact)
	{
		this.activity = activity;
		this.contact = contact;
	}

	public boolean onMenuItemClick(MenuItem item)
	{
		// The name order is read from AppSettings at click time. The id is the one the dialog uses
		// to delete.
		DeleteContactDialog.confirmDelete (activity.getSupportFragmentManager(), contact.getDisplayName (AppSettings.getInstance().isSortByLastName()), contact.id);
		return true;
	}
}

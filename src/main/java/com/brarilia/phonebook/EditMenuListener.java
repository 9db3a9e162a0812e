/*
 * Menu item that performs a click on the activity's edit button, so the menu and the button share
 * one code path.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.sort.Contact;

/**
 * Same as the edit button.
 */
class EditMenuListener implements MenuItem.OnMenuItemClickListener
{
	final ViewContactActivity activity;
	final Contact contact;

	EditMenuListener(ViewContactActivity activity, Contact contact)
	{
		this.activity = activity;
		this.contact = contact;
	}

	public boolean onMenuItemClick(MenuItem item)
	{
		activity.editContactButton.performClick();
		// Returning true tells the menu that the click was handled.
		return true;
	}
}

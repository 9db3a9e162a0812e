/*
 * Toggles by reading contact.starred at click time and passing its opposite to setStarred, so each
 * click flips the current state.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.sort.Contact;

/**
 * Adds the contact to the favorites or removes it.
 */
class StarMenuListener implements MenuItem.OnMenuItemClickListener
{
	final ViewContactActivity activity;
	final Contact contact;

	StarMenuListener(ViewContactActivity activity, Contact contact)
	{
		this.activity = activity;
		this.contact = contact;
	}

	public boolean onMenuItemClick(MenuItem item)
	{
		contact.setStarred (!contact.starred);
		return true;
	}
}

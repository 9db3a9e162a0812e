/*
 * Hands the contact, together with the activity's support fragment manager, to shareContact; the
 * menu item is always reported handled.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.sort.Contact;

/**
 * Shares the contact as a vCard.
 */
class ShareMenuListener implements MenuItem.OnMenuItemClickListener
{
	final ViewContactActivity activity;
	final Contact contact;

	ShareMenuListener(ViewContactActivity activity, Contact contact)
	{
		this.activity = activity;
		this.contact = contact;
	}

	public boolean onMenuItemClick(MenuItem item)
	{
		contact.shareContact (activity.getSupportFragmentManager());
		return true;
	}
}

/*
 * Context menu action that copies an email address into DialActivity's digit field through the
 * host menu's activity.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.EmailItem;

class EditEmailMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogContextMenu host;

	final EmailItem email;

	EditEmailMenuAction(CallLogContextMenu host, EmailItem mail)
	{
		this.host = host;
		this.email = mail;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Puts the address string into the digit field through the same setDigits used for numbers.
		host.activity.setDigits(email.address);
		// Returning true tells the menu that the click was handled.
		return true;
	}

}

/*
 * Context menu action that fills the dialer's digit field with a contact's phone number so it can
 * be edited.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.PhoneField;

class EditPhoneMenuAction implements MenuItem.OnMenuItemClickListener
{

	final PhoneField group;

	final CallLogContextMenu host;

	EditPhoneMenuAction(CallLogContextMenu host, PhoneField group)
	{
		this.host = host;
		this.group = group;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Editing goes through the host activity by value, so only the number string is handed
		// over, not the PhoneField.
		host.activity.setDigits(group.number);
		// Returning true tells the menu that the click was handled.
		return true;
	}

}

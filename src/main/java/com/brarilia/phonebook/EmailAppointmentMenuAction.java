/*
 * Context menu action that asks DialActivity.addCalendarEvent for an event built from an email
 * address. It passes the contact's display name when a contact is known, or the address again
 * otherwise.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.sort.EmailItem;

class EmailAppointmentMenuAction implements MenuItem.OnMenuItemClickListener
{

	final Contact contact;

	final CallLogContextMenu host;

	final EmailItem email;

	EmailAppointmentMenuAction(CallLogContextMenu host, Contact contact, EmailItem mail)
	{
		this.host = host;
		this.contact = contact;
		this.email = mail;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// contact may be null. In that case the address fills both arguments. email must be
		// non-null in either branch.
		if (contact != null)
		{
			// sortByLastName selects the same name order the dialer list uses.
			DialActivity.addCalendarEvent(host.activity, contact.getDisplayName(host.activity.sortByLastName), email.address);
		}
		else
		{

			DialActivity.addCalendarEvent(host.activity, email.address, email.address);
		}
		return true;
	}

}

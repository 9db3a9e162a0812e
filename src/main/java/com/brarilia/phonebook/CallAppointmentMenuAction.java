/*
 * Context-menu action that creates a calendar event about a call-log number, optionally tied to a
 * contact. The event title is the contact's name when a contact is known, otherwise the number.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.sort.CallLogEntry;

class CallAppointmentMenuAction implements MenuItem.OnMenuItemClickListener
{

	final Contact contact;

	final CallLogContextMenu host;

	final CallLogEntry number;

	CallAppointmentMenuAction(CallLogContextMenu host, Contact contact, CallLogEntry phone)
	{
		this.host = host;
		this.contact = contact;
		this.number = phone;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// contact is optional. When it is null, the title fills both arguments. number must be
		// non-null in either branch.
		if (contact != null)
		{

			DialActivity.addCalendarEvent(host.activity, contact.getDisplayName(host.activity.sortByLastName), number.title);
		}
		else
		{
			DialActivity.addCalendarEvent(host.activity, number.title, number.title);
		}
		return true;
	}

}

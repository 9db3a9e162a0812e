/*
 * Context-menu action that opens a calendar event for one phone field of a contact, titled with
 * the contact's display name in the activity's current name order.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.sort.PhoneField;

class PhoneAppointmentMenuAction implements MenuItem.OnMenuItemClickListener
{

	final Contact contact;

	final CallLogContextMenu host;

	final PhoneField group;

	/**
	 * The three references are stored as given; nothing is checked until the click.
	 */
	PhoneAppointmentMenuAction(CallLogContextMenu host, Contact contact, PhoneField group)
	{
		this.host = host;
		this.contact = contact;
		this.group = group;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Unlike ContactAppointmentMenuAction, this passes the chosen field's number instead of the
		// contact summary. contact and group must both be non-null.
		DialActivity.addCalendarEvent(host.activity, contact.getDisplayName(host.activity.sortByLastName), group.number);
		return true;
	}

}

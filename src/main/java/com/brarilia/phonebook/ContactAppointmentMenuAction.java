/*
 * Context-menu action that creates a calendar event for a contact. The title is the contact's
 * display name in the host activity's sort order, and the description is the contact's summary
 * text.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.Contact;

class ContactAppointmentMenuAction implements MenuItem.OnMenuItemClickListener
{

	final Contact contact;

	final CallLogContextMenu host;

	ContactAppointmentMenuAction(CallLogContextMenu host, Contact contact)
	{
		this.host = host;
		this.contact = contact;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Resolves the contact through sortByLastName first, then passes it with the summary text.
		// contact must be non-null.
		DialActivity.addCalendarEvent(host.activity, contact.getDisplayName(host.activity.sortByLastName), contact.getSummaryText());
		// True reports the menu click as handled.
		return true;
	}

}

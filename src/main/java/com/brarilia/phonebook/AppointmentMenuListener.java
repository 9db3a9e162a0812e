/*
 * Menu action on the contact screen that creates a calendar event for the contact. The title is
 * the contact's display name and the description is the contact's summary text, both passed to
 * DialActivity.addCalendarEvent.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.sort.Contact;

/**
 * An appointment with the contact: the name in the title, the numbers in the description.
 */
class AppointmentMenuListener implements MenuItem.OnMenuItemClickListener
{
	final ViewContactActivity activity;
	final Contact contact;

	AppointmentMenuListener(ViewContactActivity activity, Contact contact)
	{
		this.activity = activity;
		this.contact = contact;
	}

	public boolean onMenuItemClick(MenuItem item)
	{
		// The sort-by-last-name setting is read on each click, so the name order follows the
		// current preference.
		DialActivity.addCalendarEvent (activity, contact.getDisplayName (AppSettings.getInstance().isSortByLastName()), contact.getSummaryText());
		return true;
	}
}

/*
 * Menu action that starts a calendar event for a bare number, passing the activity's number as
 * both title and description.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

/**
 * An appointment about the shown number, which fills both the title and the description.
 */
class AppointmentNumberMenuListener implements MenuItem.OnMenuItemClickListener
{
	final ViewContactActivity activity;

	AppointmentNumberMenuListener(ViewContactActivity activity)
	{
		this.activity = activity;
	}

	public boolean onMenuItemClick(MenuItem item)
	{
		// activity.number is read at click time, not captured at construction.
		DialActivity.addCalendarEvent (activity, activity.number, activity.number);
		return true;
	}
}

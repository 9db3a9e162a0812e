/*
 * Long-press handler that opens the contacts screen with its second flag true.
 */
package com.brarilia.phonebook;

import android.view.View;

/**
 * A long press on the contacts button opens the contacts screen on the favourites.
 */
class ContactsLongClickListener implements View.OnLongClickListener
{
	final DialActivity activity;

	ContactsLongClickListener(DialActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v)
	{
		activity.openContacts(false, true);
		// True consumes the long press, so the plain click does not also run.
		return true;
	}
}

/*
 * Contacts button of the dial screen: opens the contacts screen with both flags false.
 */
package com.brarilia.phonebook;

import android.view.View;

class ContactsClickListener implements View.OnClickListener
{
	final DialActivity activity;

	ContactsClickListener(DialActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.openContacts(false, false);
	}
}

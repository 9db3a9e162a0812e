/*
 * Resolves a tapped dialer row to a contact or a bare number and opens the contact viewer for it.
 */
package com.brarilia.phonebook;

import android.view.View;

import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.sort.CallLogEntry;
import com.brarilia.phonebook.sort.ListEntry;
import com.brarilia.phonebook.sort.PhoneField;

/**
 * A tap on the photo of a dialer row opens its contact, or the number's page when it belongs to
 * no contact. The row object is the photo's tag.
 */
class DialClickListener implements View.OnClickListener
{
	final DialActivity activity;

	DialClickListener(DialActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Object item = v.getTag();
		// Search rows wrap their item in a ListEntry while call-log rows are stored directly, so
		// the wrapper is removed first.
		if(item instanceof ListEntry)
		{
			item = ((ListEntry)item).item;
		}
		Contact contact = null;
		String number = null;
		if(item instanceof Contact)
		{
			contact = (Contact)item;
		}
		else if(item instanceof CallLogEntry)
		{
			contact = ((CallLogEntry)item).getContact();
			number = ((CallLogEntry)item).title;
		}
		else if(item instanceof PhoneField)
		{
			contact = ((PhoneField)item).getLinkedContact();
			number = ((PhoneField)item).number;
		}
		// A linked contact wins over the number. An Integer action row sets neither, so tapping it
		// does nothing.
		if(contact != null)
		{
			ViewContactActivity.openContactUri(activity, contact.getLookupUri(), false);
		}
		else if(number != null)
		{
			ViewContactActivity.openContactByNumber(activity, number, false);
		}
	}
}

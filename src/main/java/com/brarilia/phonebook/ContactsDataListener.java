/*
 * Change listener that refreshes the contacts fragment when watched provider data changes.
 */
package com.brarilia.phonebook;

import android.net.Uri;

import com.brarilia.phonebook.sort.ContactChangeListener;

class ContactsDataListener extends ContactChangeListener {

	final ContactsFragment fragment;

	ContactsDataListener(ContactsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onUriChanged(Uri uri) {
		// Any change of the five sources reloads the list; a queued load is only notified.
		fragment.reloadList(false);
	}

}

/*
 * Contact change listener for GroupContactsActivity: every reported URI change, whatever it is,
 * asks the activity to load its members again.
 */
package com.brarilia.phonebook;

import android.net.Uri;

import com.brarilia.phonebook.sort.ContactChangeListener;

class GroupSelectListener extends ContactChangeListener {

	final GroupContactsActivity activity;

	GroupSelectListener(GroupContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onUriChanged(Uri uri) {
		// Any change reloads the members; a queued load is only notified.
		activity.loadContacts(false);
	}

}

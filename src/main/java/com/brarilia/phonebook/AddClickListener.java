/*
 * Routes the Add button to one of two screens. Exactly one of the two activity fields is non-null,
 * depending on which constructor ran. onClick tests groupActivity to choose between picking
 * contacts for the group and opening the system's new-contact editor.
 */
package com.brarilia.phonebook;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * The Add button: on the contacts screen it opens the system's new-contact editor, on a group's
 * screen it picks contacts to add to the group.
 */
class AddClickListener implements View.OnClickListener {

	final ContactsTabActivity tabActivity;
	final GroupContactsActivity groupActivity;

	AddClickListener(ContactsTabActivity activity) {
		this.tabActivity = activity;
		this.groupActivity = null;
	}

	AddClickListener(GroupContactsActivity activity) {
		this.tabActivity = null;
		this.groupActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if (groupActivity != null) {
			groupActivity.startPickContact();
		} else {
			// Any exception from starting the editor, for example when no app handles
			// ACTION_INSERT, is caught and dropped, so the tap then does nothing.
			try {
				tabActivity.startActivity(new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI));
			} catch (Exception e) {
			}
		}
	}
}

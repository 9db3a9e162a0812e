/*
 * Every text change, whatever its content, calls loadContacts, which cancels the running load and
 * starts a fresh one with the new text.
 */
package com.brarilia.phonebook;

import com.brarilia.phonebook.dialer.TextWatcherBase;

/**
 * Filters the contact picker as the search text changes.
 */
class PickSearchWatcher extends TextWatcherBase {

	final PickContactActivity activity;

	PickSearchWatcher(PickContactActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onTextChanged(String query) {
		activity.loadContacts();
	}
}

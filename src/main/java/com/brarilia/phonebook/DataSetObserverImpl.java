/*
 * Data observer that retitles the group's screen each time the member list changes.
 */
package com.brarilia.phonebook;

import android.database.DataSetObserver;

/**
 * Titles the group's screen with the group name and its member count, e.g. "Family (3)".
 */
class DataSetObserverImpl extends DataSetObserver {

	final GroupContactsActivity activity;

	DataSetObserverImpl(GroupContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged() {
		// The count is the adapter's current getCount, which includes every row of the adapter at
		// the time of the change.
		activity.titleView.setText(activity.group.title + " (" + activity.contactAdapter.getCount() + ")");
	}
}

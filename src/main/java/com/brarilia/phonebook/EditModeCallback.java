/*
 * Updates GroupContactsActivity's OK button each time the contact adapter's selection changes.
 */
package com.brarilia.phonebook;

import com.brarilia.phonebook.ui.AdapterCallback;

/**
 * In a group's edit mode the OK button reads "Remove(n)" and is enabled while members are checked.
 */
class EditModeCallback implements AdapterCallback {

	final GroupContactsActivity activity;

	EditModeCallback(GroupContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectionChanged() {
		// Example: three checked members give the remove label with "(3)" appended and an enabled
		// button. With none checked, the plain label returns and the button is disabled so nothing
		// can be removed.
		final int selected = activity.contactAdapter.getSelection().size();
		if (selected > 0) {
			activity.okButton.setText(activity.getString(R.string.btn_remove) + "(" + selected + ")");
			activity.okButton.setEnabled(true);
		} else {
			activity.okButton.setText(R.string.btn_remove);
			activity.okButton.setEnabled(false);
		}
	}
}

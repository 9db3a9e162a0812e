/*
 * Keeps the action bar's OK button in step with the contact selection, enabling it only while at
 * least one item is selected.
 */
package com.brarilia.phonebook;

import com.brarilia.phonebook.ui.ActionBar;
import com.brarilia.phonebook.ui.AdapterCallback;
import com.brarilia.phonebook.ui.ContactsListAdapter;

class DeleteButtonUpdater implements AdapterCallback {
	
	final ContactsFragment host;
	final ContactsListAdapter selection;
	final ActionBar actionBar;
	
	DeleteButtonUpdater(ContactsFragment host, ContactsListAdapter selection, ActionBar actionBar) {
		this.host = host;
		this.selection = selection;
		this.actionBar = actionBar;
	}

	@Override
	public void onSelectionChanged() {
		final int selected = selection.getSelection().size();
		if (selected > 0) {
			// The count is appended in parentheses to the delete label, so three selected items
			// give the label followed by "(3)".
			actionBar.getOkButton().setText(host.getString(R.string.btn_delete) + "(" + selected + ")");
			actionBar.getOkButton().setEnabled(true);
		} else {
			actionBar.getOkButton().setText(R.string.btn_delete);
			actionBar.getOkButton().setEnabled(false);
		}
	}

}

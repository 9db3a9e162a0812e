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
	public void updateDeleteButton() {
		// With three selected, the label gets "(3)" appended and the button is enabled. With none,
		// the plain label shows and the button is disabled.
		final int selected = selection.getSelection().size();
		if (selected > 0) {
			actionBar.getDeleteButton().setText(host.getString(R.string.btn_delete) + "(" + selected + ")");
			actionBar.getDeleteButton().setEnabled(true);
		} else {
			actionBar.getDeleteButton().setText(R.string.btn_delete);
			actionBar.getDeleteButton().setEnabled(false);
		}
	}

}

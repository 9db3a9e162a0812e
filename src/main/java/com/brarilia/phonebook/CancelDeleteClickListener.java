/*
 * Cancel button of the contacts page's delete mode: on tap the fragment goes back to normal mode.
 */
package com.brarilia.phonebook;

import android.view.View;

class CancelDeleteClickListener implements View.OnClickListener {

	final ContactsFragment fragment;

	CancelDeleteClickListener(ContactsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.restoreNormalMode();
	}
}

/*
 * Cancel button of a group's screen: on tap it calls setEditMode(false) on the group activity.
 */
package com.brarilia.phonebook;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final GroupContactsActivity activity;

	CancelClickListener(GroupContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setEditMode(false);
	}
}

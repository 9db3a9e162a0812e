/*
 * Both reorder buttons leave reorder mode through setReorderMode(false, save); only the save flag,
 * fixed per button at construction, differs between them.
 */
package com.brarilia.phonebook;

import android.view.View;

/**
 * OK (save) or Cancel of the groups' reorder mode.
 */
class ReorderButtonListener implements View.OnClickListener {

	final GroupsFragment fragment;
	final boolean save;

	ReorderButtonListener(GroupsFragment fragment, boolean save) {
		this.fragment = fragment;
		this.save = save;
	}

	@Override
	public void onClick(View v) {
		fragment.setReorderMode(false, save);
	}
}

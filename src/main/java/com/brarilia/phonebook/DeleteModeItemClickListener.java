package com.brarilia.phonebook;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

/**
 * In delete mode a tap on a row toggles its checkbox; the adapter's check listener then updates
 * the selection and the Delete button.
 */
class DeleteModeItemClickListener implements AdapterView.OnItemClickListener {

	final ContactsFragment fragment;

	DeleteModeItemClickListener(ContactsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		if (checkBox != null) {
			checkBox.toggle();
		}
	}
}

package com.brarilia.phonebook;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

/**
 * In a group's edit mode a tap on a row toggles its checkbox.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

	final GroupContactsActivity activity;

	ItemClickListener(GroupContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		if (checkBox != null) {
			checkBox.toggle();
		}
	}
}

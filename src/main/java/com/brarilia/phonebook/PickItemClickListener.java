package com.brarilia.phonebook;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

/**
 * A tap on a row of the contact picker toggles its checkbox.
 */
class PickItemClickListener implements AdapterView.OnItemClickListener {

	final PickContactActivity activity;

	PickItemClickListener(PickContactActivity activity) {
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

/*
 * Row click listener for the checkbox modes: it looks up the row's checkbox by id and toggles it.
 */
package com.brarilia.phonebook;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

/**
 * In the delete and edit modes and in the contact picker a tap on a row toggles its checkbox.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

	final Activity activity;

	ItemClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CheckBox checkBox = view.findViewById(R.id.checkbox);
		// Rows whose layout has no checkbox are left unchanged instead of failing.
		if (checkBox != null) {
			checkBox.toggle();
		}
	}
}

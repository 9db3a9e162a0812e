/*
 * Menu action for an assigned key that shows a two-item choice dialog; ReassignDialogListener
 * resolves the pick through this listener's parent and entry.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.dialogs.ChoiceDialogs;

class ReassignListener implements MenuItem.OnMenuItemClickListener {
	
	final SpeedDialItemContextMenu parent;
	final SpeedDialEntry entry;
	
	ReassignListener(SpeedDialItemContextMenu parent, SpeedDialEntry entry) {
		this.parent = parent;
		this.entry = entry;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Order matters, because ReassignDialogListener maps index 0 to assigning a contact and
		// index 1 to entering a number.
		final int[] items = {R.string.menu_speeddial_assign_contact, R.string.menu_speeddial_enter_number};
		ChoiceDialogs.showChoices(parent.activity.getSupportFragmentManager(), R.string.menu_speeddial_reassign, items, new ReassignDialogListener(this));
		return true;
	}

}

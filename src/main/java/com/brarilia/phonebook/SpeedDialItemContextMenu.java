/*
 * Builds the context menu for a tapped speed-dial row, picking actions by whether the entry has a
 * number. Each listener gets this builder and the entry, so it can reach the activity and the key.
 */
package com.brarilia.phonebook;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.brarilia.phonebook.dialer.PhoneUtils;

class SpeedDialItemContextMenu implements View.OnCreateContextMenuListener {
	
	final SpeedDialActivity activity;
	
	SpeedDialItemContextMenu(SpeedDialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		// The position comes from the adapter menu info; an item that is not a SpeedDialEntry
		// leaves the menu empty.
		Object item = activity.listView.getItemAtPosition(info.position);
		if (!(item instanceof SpeedDialEntry)) return;
		final SpeedDialEntry entry = (SpeedDialEntry)item;
		menu.setHeaderTitle(String.valueOf(entry.key));
		
		// Empty keys are offered assign or enter. All other keys get unassign
		// and reassign.
		if (PhoneUtils.isEmptyNumber(entry.number)) {
			menu.add(R.string.menu_speeddial_assign_contact).setOnMenuItemClickListener(new AssignContactListener(this, entry));
			menu.add(R.string.menu_speeddial_enter_number).setOnMenuItemClickListener(new EnterNumberListener(this, entry));
		} else {
			menu.add(R.string.menu_speeddial_unassign).setOnMenuItemClickListener(new UnassignListener(this, entry));
			menu.add(R.string.menu_speeddial_reassign).setOnMenuItemClickListener(new ReassignListener(this, entry));
		}
		// Key 1 can never be removed, and the range menu never offers key 1 back either.
		if (entry.key != 1) {
			menu.add(R.string.btn_remove).setOnMenuItemClickListener(new RemoveItemListener(this, entry));
		}
	}
	

}

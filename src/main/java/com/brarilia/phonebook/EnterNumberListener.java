/*
 * Menu action that calls the activity's setSpeedDial with the entry's key and an empty number, for
 * a key that has no number yet.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

class EnterNumberListener implements MenuItem.OnMenuItemClickListener {
	
	final SpeedDialItemContextMenu parent;
	final SpeedDialEntry entry;
	
	EnterNumberListener(SpeedDialItemContextMenu parent, SpeedDialEntry entry) {
		this.parent = parent;
		this.entry = entry;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		parent.activity.setSpeedDial(entry.key, "");
		return true;
	}

}

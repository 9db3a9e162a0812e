/*
 * Menu action that passes the entry's speed-dial key to the activity's assignSpeedDial flow;
 * returning true marks the click as handled.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

class AssignContactListener implements MenuItem.OnMenuItemClickListener {
	
	final SpeedDialItemContextMenu parent;
	final SpeedDialEntry entry;
	
	AssignContactListener(SpeedDialItemContextMenu parent, SpeedDialEntry entry) {
		this.parent = parent;
		this.entry = entry;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		parent.activity.assignSpeedDial(entry.key);
		return true;
	}

}

/*
 * Menu action that stores an empty number for the key and reloads the list; unlike removal with
 * null, the key stays taken in the range menu.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.dialer.AppSettings;

class UnassignListener implements MenuItem.OnMenuItemClickListener {
	final SpeedDialItemContextMenu parent;
	final SpeedDialEntry entry;
	
	UnassignListener(SpeedDialItemContextMenu parent, SpeedDialEntry entry) {
		this.parent = parent;
		this.entry = entry;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		AppSettings.getInstance().setSpeedDial(entry.key, "");
		parent.activity.reloadKeys();
		return true;
	}

}

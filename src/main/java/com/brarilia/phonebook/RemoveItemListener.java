/*
 * Menu action that stores null for the key and reloads the list; null is what
 * SpeedDialContextMenuBuilder treats as a free key, so the key is offered there again.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.dialer.AppSettings;

class RemoveItemListener implements MenuItem.OnMenuItemClickListener	{
	
	final SpeedDialItemContextMenu parent;
	final SpeedDialEntry entry;
	
	RemoveItemListener(SpeedDialItemContextMenu parent, SpeedDialEntry entry) {
		this.parent = parent;
		this.entry = entry;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		AppSettings.getInstance().setSpeedDial(entry.key, null);
		parent.activity.reloadKeys();
		return true;
	}

}

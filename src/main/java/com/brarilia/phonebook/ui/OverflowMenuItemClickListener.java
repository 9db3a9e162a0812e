/*
 * Routes popup item clicks to the activity's onMenuItemSelected as options-panel items, so they
 * are handled like options menu items.
 */
package com.brarilia.phonebook.ui;

import android.view.MenuItem;
import android.view.Window;
import android.widget.PopupMenu;

class OverflowMenuItemClickListener implements
		PopupMenu.OnMenuItemClickListener {

	final OverflowMenu owner;
	
	OverflowMenuItemClickListener(OverflowMenu owner) {
		this.owner = owner;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return owner.activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
	}

}

/*
 * Menu action that passes the theme's package name to ActivityThemer.openMarket with the flag
 * false, using the theme select activity reached through parent.parent.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.dialer.ActivityThemer;

class RateThemeListener implements MenuItem.OnMenuItemClickListener {
	
	final ThemeContextMenuListener parent;
	
	RateThemeListener(ThemeContextMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		ActivityThemer.openMarket(parent.parent.activity, parent.theme.getPackage(), false);
		return true;
	}

}

/*
 * Menu action that asks the system to uninstall the theme's package, using an ACTION_DELETE intent
 * with a package URI.
 */
package com.brarilia.phonebook;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

class DeleteThemeListener implements MenuItem.OnMenuItemClickListener  {
	
	final ThemeContextMenuListener parent;
	
	DeleteThemeListener(ThemeContextMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		try {
			final Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", parent.theme.getPackage(), null));
			parent.parent.activity.startActivity(intent);
		} catch (Exception e) {
			
		}
		// True is returned whether or not the intent could be started, since exceptions above are
		// caught.
		return true;
	}

}

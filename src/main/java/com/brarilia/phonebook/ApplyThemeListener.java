/*
 * Menu action that makes the tapped theme the current one and, if it was also the second theme,
 * stores an empty second-theme id; it then reloads themes, restyles the activity and redraws the
 * theme grid.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.ui.ThemeManager;

class ApplyThemeListener implements MenuItem.OnMenuItemClickListener {
	
	final ThemeContextMenuListener parent;
	final boolean isSecondTheme;
	
	ApplyThemeListener(ThemeContextMenuListener parent, boolean isSecondTheme) {
		this.parent = parent;
		this.isSecondTheme = isSecondTheme;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		AppSettings.getInstance().setThemeApk(parent.theme.getId());
		if (isSecondTheme) {
			AppSettings.getInstance().setSecondTheme("");
		}
		// Themes are reloaded only after both settings are written, and only then are the screen
		// and grid cells restyled.
		ThemeManager.getInstance().reload();
		parent.parent.activity.applyTheme();
		parent.parent.activity.themeGrid.invalidateViews();
		return true;
	}

}

/*
 * Menu action for the second-theme item. If the theme already is the second theme, it stores an
 * empty second-theme id, reloads themes and restyles the screen. Otherwise it opens a
 * SwitchTimeDialog for the theme.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialogs.SwitchTimeDialog;
import com.brarilia.phonebook.ui.ThemeManager;

class SetSecondThemeListener implements MenuItem.OnMenuItemClickListener {
	
	final ThemeContextMenuListener parent;
	final boolean isSecondTheme;
	
	SetSecondThemeListener(ThemeContextMenuListener parent, boolean isSecondTheme) {
		this.parent = parent;
		this.isSecondTheme = isSecondTheme;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (isSecondTheme) {
			AppSettings.getInstance().setSecondTheme("");
			ThemeManager.getInstance().reload();
			parent.parent.activity.applyTheme();
			parent.parent.activity.themeGrid.invalidateViews();
		} else {
			// The theme id is put into the dialog's arguments bundle after newInstance returns the
			// dialog.
			SwitchTimeDialog.newInstance(parent.parent.activity.getSupportFragmentManager()).getArguments()
					.putString("theme_id", parent.theme.getId());
		}
		return true;
	}

}

/*
 * Builds the context menu for one user theme. The apply and second-theme items get listeners only
 * when the theme isn't the current one. Rate and delete appear only for themes outside the default
 * theme's package. The child listeners reach the activity through parent.parent.activity.
 */
package com.brarilia.phonebook;

import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.ui.Theme;
import com.brarilia.phonebook.ui.ThemeManager;

class ThemeContextMenuListener implements View.OnCreateContextMenuListener {
	
	final ThemeItemClickListener parent;
	final Theme theme;
	
	ThemeContextMenuListener(ThemeItemClickListener parent, Theme theme) {
		this.parent = parent;
		this.theme = theme;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(theme.getTitle());
		// Both flags compare a stored id with the theme's id, and TextUtils.equals treats two
		// nulls as equal.
		final boolean isCurrent = TextUtils.equals(AppSettings.getInstance().getThemeApk(), theme.getId());
		final boolean isSecondTheme = TextUtils.equals(AppSettings.getInstance().getSecondTheme(), theme.getId());
		MenuItem applyItem = menu.add(R.string.text_apply_theme);
		// When this theme already is the second theme, the label gets a bracketed marker and
		// SetSecondThemeListener takes its clearing path.
		MenuItem secondItem = isSecondTheme ? menu.add(parent.activity.getString(R.string.set_as_second_theme) + " [\u221a]")
				: menu.add(R.string.set_as_second_theme);
		if (!isCurrent) {
			applyItem.setOnMenuItemClickListener(new ApplyThemeListener(this, isSecondTheme));
			secondItem.setOnMenuItemClickListener(new SetSecondThemeListener(this, isSecondTheme));
		} else {
			// For the current theme, both items are shown but disabled.
			applyItem.setEnabled(false);
			secondItem.setEnabled(false);
		}
		if (!TextUtils.equals(theme.getPackage(), ThemeManager.getInstance().getDefaultTheme().getPackage())) {
			menu.add(R.string.btn_rate).setOnMenuItemClickListener(new RateThemeListener(this));
			menu.add(R.string.btn_delete).setOnMenuItemClickListener(new DeleteThemeListener(this));
		}
	}

}

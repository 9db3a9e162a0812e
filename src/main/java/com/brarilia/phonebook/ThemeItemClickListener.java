/*
 * Handles taps in the theme grid. User themes open their own context menu at once. Other themes
 * open IncompatibleThemeDialog, with the theme's package when the theme is incompatible and the
 * app's own package otherwise.
 */
package com.brarilia.phonebook;

import android.view.View;
import android.widget.AdapterView;

import com.brarilia.phonebook.dialogs.IncompatibleThemeDialog;
import com.brarilia.phonebook.ui.Theme;

class ThemeItemClickListener implements AdapterView.OnItemClickListener {
	
	final ThemeSelectActivity activity;
	
	ThemeItemClickListener(ThemeSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Object obj = parent.getItemAtPosition(position);
		if (obj instanceof Theme) {
			final Theme theme = (Theme)obj;
			if (theme.isUserTheme()) {
				view.setOnCreateContextMenuListener(new ThemeContextMenuListener(this, theme));
				// Long-click is turned off on the view, and the menu attached above is opened
				// directly on this tap.
				view.setLongClickable(false);
				view.showContextMenu();
			} else if (theme.isIncompatible()) {
				IncompatibleThemeDialog.newInstance(activity.getSupportFragmentManager(), theme.getPackage());
			} else {
				IncompatibleThemeDialog.newInstance(activity.getSupportFragmentManager(), activity.getPackageName());
			}
		}

	}

}

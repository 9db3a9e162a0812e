/*
 * Builds one grid cell per theme from the activity's themes list, and the count, the items and the
 * cells all read that same list. Each cell is inflated once and then reused. On every bind its
 * preview height is reset for the current orientation, its image is handed to ViewUpdater, and its
 * title is marked from AppSettings.
 */
package com.brarilia.phonebook;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.ViewUpdater;
import com.brarilia.phonebook.ui.Theme;

/**
 * One grid cell per theme of activity.themes: the preview and the title, with a tick on the chosen
 * theme and "2" on the second theme.
 */
class ThemeAdapter extends BaseAdapter {

	final ThemeSelectActivity activity;

	ThemeAdapter(ThemeSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.themes.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.themes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with a theme when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a missing cell is inflated; a recycled cell keeps its old views, so every field
			// below is set again on each bind.
			convertView = activity.getLayoutInflater().inflate(R.layout.theme_grid_item, parent, false);
		}
		Theme theme = (Theme)getItem(position);
		ImageView preview = convertView.findViewById(R.id.icon);
		// Cells are wider in landscape, where the grid shows more columns.
		preview.getLayoutParams().height = activity.getResources().getDimensionPixelSize(activity.landscape ? R.dimen.theme_preview_height_land : R.dimen.theme_preview_height);
		ViewUpdater.setImage(preview, theme);
		TextView title = convertView.findViewById(R.id.title);
		String mark = "";
		// Theme ids are compared with the two stored settings. A theme that is both the chosen and
		// the second theme shows only the tick, because the first test wins.
		if (theme.getId().equals(AppSettings.getInstance().getThemeApk())) {
			mark = " \u221a";
		} else if (theme.getId().equals(AppSettings.getInstance().getSecondTheme())) {
			mark = " [2]";
		}
		title.setText(theme.getTitle() + mark);
		// Without a current theme the title keeps whatever colour the layout or an earlier use of
		// this recycled cell gave it.
		if (activity.currentTheme != null) {
			title.setTextColor(activity.currentTheme.getColor("list_item_text_primary"));
		}
		return convertView;
	}
}

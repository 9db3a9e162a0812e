/*
 * Reuses a row's holder from the convertView tag when it matches the activity's theme version;
 * otherwise it inflates a new two-line row and styles it from the current theme.
 */
package com.brarilia.phonebook;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarilia.phonebook.ui.ListDimens;
import com.brarilia.phonebook.ui.Theme;
import com.brarilia.phonebook.ui.ThemeManager;

/**
 * View holder of an entry or call-log row; a recycled row is made anew once the theme changed.
 */
class ListRow
{
	View view;
	TextView text1, text2;
	/**
	 * The activity's themeVersion at the time the row was built.
	 */
	int version;

	static ListRow get(View convertView, ViewGroup parent, ViewContactActivity activity)
	{
		ListRow row = convertView == null ? null : (ListRow)convertView.getTag();
		// A convertView without a ListRow tag, or one from an older theme version, is discarded,
		// so stale colors and sizes never carry over.
		if (row == null || row.version != activity.themeVersion)
		{
			final Theme theme = ThemeManager.getInstance().getCurrentTheme();
			row = new ListRow();
			row.version = activity.themeVersion;
			row.view = LayoutInflater.from (activity).inflate (android.R.layout.simple_list_item_2, parent, false);
			// The tag is how a recycled view finds its holder the next time.
			row.view.setTag (row);
			row.text1 = row.view.findViewById (android.R.id.text1);
			row.text2 = row.view.findViewById (android.R.id.text2);
			row.text1.setTextColor (theme.getColorStateList ("list_item_text_primary"));
			row.text2.setTextColor (theme.getColorStateList ("list_item_text_secondary"));
			// The dimensions are applied as raw pixels.
			row.text1.setTextSize (TypedValue.COMPLEX_UNIT_PX, ListDimens.getPrimaryDimen());
			row.text2.setTextSize (TypedValue.COMPLEX_UNIT_PX, ListDimens.getSecondaryDimen());
		}
		return row;
	}
}

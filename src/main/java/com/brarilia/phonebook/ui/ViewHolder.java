/*
 * Holds one contact row's child views together with the drawables and colours used to fill them.
 */
package com.brarilia.phonebook.ui;

import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * The views and theme values of one contact row. version is the adapter's dataVersion when the
 * row was built.
 */
class ViewHolder
{
	int version;
	int paddingRight;
	TextView displayName, nickName, org, match;
	CheckBox checkBox;
	ContactPhoto photo;
	Drawable placeholder, unknownPlaceholder, starIcon, awayIcon, onlineIcon, busyIcon;
	int matchColor;

	/**
	 * Maps the system's presence icon id to this row's icon; offline and unknown ids give null.
	 */
	Drawable getPresenceIcon(int resId)
	{
		// Compares plain int ids against the three system icons. Any other id, such as
		// presence_invisible, gives null.
		if (resId == android.R.drawable.presence_away)
			return awayIcon;
		else if (resId == android.R.drawable.presence_online)
			return onlineIcon;
		else if (resId == android.R.drawable.presence_busy)
			return busyIcon;
		return null;
	}
}

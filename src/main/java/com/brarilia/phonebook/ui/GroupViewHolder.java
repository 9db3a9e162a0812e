/*
 * Caches a group row's views, theme colors and placeholders. version ties them to the adapter's
 * settings generation so that stale rows are rebuilt.
 */
package com.brarilia.phonebook.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

class GroupViewHolder
{
	TextView nameView, descView, countView, upButton, downButton;
	View photoFrame, groupBackground;
	ContactPhoto[] photos;
	android.content.res.ColorStateList nameColor, missedColor;
	Drawable[] photoPlaceholders, groupPlaceholders;
	int version = -1;
}

/*
 * The load tasks call both getters with true, from the background side of AsyncJob.
 */
package com.brarilia.phonebook.ui;

import android.graphics.drawable.Drawable;

/**
 * Gives a preference row its icon, or the photos of its collage.
 */
public interface IconProvider
{
	int count();
	Drawable getIcon(boolean thumbnail);
	Drawable iconAt(boolean thumbnail, int index);
}

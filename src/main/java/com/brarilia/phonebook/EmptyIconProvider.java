/*
 * Icon provider for rows that show no picture: it reports zero icons and returns null for the main
 * icon and for every indexed icon.
 */
package com.brarilia.phonebook;

import android.graphics.drawable.Drawable;

import com.brarilia.phonebook.ui.IconProvider;

class EmptyIconProvider implements IconProvider
{

	final PrefActivity	activity;


	EmptyIconProvider(PrefActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public int count()
	{
		return 0;
	}

	@Override
	public Drawable getIcon(boolean thumbnail)
	{
		return null;
	}

	@Override
	public Drawable iconAt(boolean thumbnail, int index)
	{
		return null;
	}
}

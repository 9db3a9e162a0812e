/*
 * Fetches the collage photo at index from the provider in the background through AsyncJob and sets
 * it on its ImageView when the result arrives. The photo is set only while the view's R.id.tag_job
 * tag is still this task.
 */
package com.brarilia.phonebook.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.brarilia.phonebook.R;
import com.brarilia.phonebook.dialer.AsyncJob;

/**
 * Loads one photo of a group's collage and shows it, unless the slot was rebound meanwhile.
 */
class GroupPhotoLoadTask extends AsyncJob
{
	final IconProvider provider;
	final int index;
	final ImageView photo;

	GroupPhotoLoadTask(GroupPhotoPreference preference, IconProvider provider, int index, ImageView photo)
	{
		this.provider = provider;
		this.index = index;
		this.photo = photo;
	}

	@Override
	protected Object doInBackground()
	{
		// The loading variant; iconAt(false, i) on the UI thread only reads the cache.
		return provider.iconAt(true, index);
	}

	@Override
	protected void onResult(Object result)
	{
		// Identity check: if the slot was given to another task, or its tag was cleared, the late
		// result is dropped, and only the matching task clears the tag.
		if (photo.getTag(R.id.tag_job) == this)
		{
			photo.setTag(R.id.tag_job, null);
			if (result != null)
				photo.setImageDrawable((Drawable) result);
		}
	}
}

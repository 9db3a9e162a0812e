/*
 * Runs provider.getIcon(true) off the UI thread through AsyncJob, then puts the drawable on the
 * ImageView and makes the view visible. The result applies only while the view's R.id.tag_job tag
 * still holds this task, so a view rebound to another task is left alone.
 */
package com.brarilia.phonebook.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.brarilia.phonebook.R;
import com.brarilia.phonebook.dialer.AsyncJob;

/**
 * Loads the single icon of an account or app row and shows it once it is there.
 */
class GroupIconLoadTask extends AsyncJob
{
	final IconProvider provider;
	final ImageView icon;

	GroupIconLoadTask(GroupPhotoPreference preference, IconProvider provider, ImageView icon)
	{
		this.provider = provider;
		this.icon = icon;
	}

	@Override
	protected Object doInBackground()
	{
		return provider.getIcon(true);
	}

	@Override
	protected void onResult(Object result)
	{
		if (icon.getTag(R.id.tag_job) == this)
		{
			icon.setTag(R.id.tag_job, null);
			// A null icon changes nothing, so the view keeps its earlier drawable and visibility;
			// only the tag is cleared.
			if (result != null)
			{
				icon.setImageDrawable((Drawable) result);
				icon.setVisibility(View.VISIBLE);
			}
		}
	}
}

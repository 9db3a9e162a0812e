/*
 * A checkbox preference row that shows either a 2×2 grid of four photos (group mode) or a single
 * icon beside the preference's own view. getView builds the row in code, or reuses a recycled row
 * whose layout matches the mode, then onBindView fills the images from the IconProvider. A missing
 * image shows a placeholder, or a hidden icon, while a small AsyncJob loads it. The job is stored
 * in the ImageView's tag so that a later bind cancels it before starting a new one.
 */
package com.brarilia.phonebook.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brarilia.phonebook.R;

public class GroupPhotoPreference extends android.preference.CheckBoxPreference
{
	/**
	 * While null, onBindView leaves the images alone and only the base class binds the row.
	 */
	IconProvider photoProvider;
	boolean groupMode;
	/**
	 * Parallel to placeholderNames: cell i shows a photo, or the theme drawable
	 * placeholderNames[i] when there are fewer than i+1 photos.
	 */
	final int[] photoIds = new int[] { R.id.photo1, R.id.photo2, R.id.photo3,
		R.id.photo4 };
	final String[] placeholderNames = new String[] { "group_photo_placeholder1",
			"group_photo_placeholder2", "group_photo_placeholder3",
			"group_photo_placeholder4" };

	public GroupPhotoPreference(Context context, boolean groupMode)
	{
		super(context);
		this.groupMode = groupMode;
	}

	public void setPhotoProvider(IconProvider provider)
	{
		this.photoProvider = provider;
	}

	@Override public android.view.View getView(android.view.View convertView,
			android.view.ViewGroup parent)
	{
		View view = convertView;
		if(view != null)
		{
			// A recycled row built for the other mode lacks the expected container id, so it is
			// discarded and rebuilt.
			if(groupMode)
			{
				if(view.findViewById(R.id.photo_frame) == null) view = null;
			}
			else
			{
				if(view.findViewById(R.id.icon) == null) view = null;
			}
		}
		if(view == null)
		{
			int spacing = getContext().getResources().getDimensionPixelOffset(
					R.dimen.list_item_vspace);
			int iconSize = getContext().getResources().getDimensionPixelSize(
					android.R.dimen.app_icon_size);
			LinearLayout row = new LinearLayout(getContext());
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setPadding(spacing, 0, 0, 0);
			if(groupMode)
			{
				RelativeLayout photoFrame = new RelativeLayout(getContext());
				photoFrame.setId(R.id.photo_frame);
				ImageView photo1 = new ImageView(getContext());
				photo1.setId(R.id.photo1);
				// Each cell is half the icon size minus one pixel, so the cells aligned to
				// opposite edges leave a gap. For example, iconSize 48 gives 23px cells and a 2px
				// gap.
				photoFrame.addView(photo1, iconSize / 2 - 1, iconSize / 2 - 1);
				ImageView photo2 = new ImageView(getContext());
				photo2.setId(R.id.photo2);
				photoFrame.addView(photo2, iconSize / 2 - 1, iconSize / 2 - 1);
				((RelativeLayout.LayoutParams) photo2.getLayoutParams()).addRule(
						RelativeLayout.ALIGN_PARENT_RIGHT);
				ImageView photo3 = new ImageView(getContext());
				photo3.setId(R.id.photo3);
				photoFrame.addView(photo3, iconSize / 2 - 1, iconSize / 2 - 1);
				((RelativeLayout.LayoutParams) photo3.getLayoutParams()).addRule(
						RelativeLayout.ALIGN_PARENT_BOTTOM);
				ImageView photo4 = new ImageView(getContext());
				photo4.setId(R.id.photo4);
				photoFrame.addView(photo4, iconSize / 2 - 1, iconSize / 2 - 1);
				((RelativeLayout.LayoutParams) photo4.getLayoutParams()).addRule(
						RelativeLayout.ALIGN_PARENT_RIGHT);
				((RelativeLayout.LayoutParams) photo4.getLayoutParams()).addRule(
						RelativeLayout.ALIGN_PARENT_BOTTOM);
				row.addView(photoFrame, iconSize, iconSize);
				((LinearLayout.LayoutParams) photoFrame.getLayoutParams()).rightMargin = spacing;
			}
			else
			{
				ImageView icon = new ImageView(getContext());
				icon.setId(R.id.icon);
				// Stays hidden until an icon is bound.
				icon.setVisibility(View.GONE);
				row.addView(icon, iconSize, iconSize);
				((LinearLayout.LayoutParams) icon.getLayoutParams()).rightMargin = spacing;
			}
			// The standard preference layout goes to the right of the image.
			row.addView(onCreateView(parent));
			view = row;
		}
		onBindView(view);
		return view;
	}

	@Override protected void onBindView(View view)
	{
		if(photoProvider != null)
		{
			if(groupMode)
			{
				View photoFrame = view.findViewById(R.id.photo_frame);
				photoFrame.setBackgroundDrawable(ThemeManager.getInstance().getCurrentTheme().getDrawable("group_photo_bg"));
				int photoCount = photoProvider.count();
				for(int i = 0; i < photoIds.length; i++)
				{
					ImageView photo = photoFrame.findViewById(
							photoIds[i]);
					// Cancels a load started by an earlier bind of this recycled ImageView, so
					// that it can't overwrite the image chosen now.
					Object pendingJob = photo.getTag(R.id.tag_job);
					if(pendingJob instanceof com.brarilia.phonebook.dialer.AsyncJob)
					{
						((com.brarilia.phonebook.dialer.AsyncJob) pendingJob).cancel();
						photo.setTag(R.id.tag_job, null);
					}
					// For example, with two photos, cells 0 and 1 get photos, and cells 2 and 3
					// get group_photo_placeholder3 and group_photo_placeholder4.
					if(i < photoCount)
					{
						Drawable icon = photoProvider.iconAt(false, i);
						// On a null icon, the placeholder shows while GroupPhotoLoadTask loads
						// cell i in the background.
						if(icon == null)
						{
							photo.setImageDrawable(ThemeManager.getInstance().getCurrentTheme().getDrawable("photo_placeholder"));
							com.brarilia.phonebook.dialer.AsyncJob job = new GroupPhotoLoadTask(this, photoProvider,
									i, photo);
							job.start(com.brarilia.phonebook.dialer.AsyncJob.SMALL_JOB);
							photo.setTag(R.id.tag_job, job);
						}
						else photo.setImageDrawable(icon);
					}
					else
					{
						photo.setImageDrawable(ThemeManager.getInstance().getCurrentTheme().getDrawable(placeholderNames[i]));
					}
				}
			}
			else
			{
				ImageView imageView = view.findViewById(R.id.icon);
				Object pendingJob = imageView.getTag(R.id.tag_job);
				if(pendingJob instanceof com.brarilia.phonebook.dialer.AsyncJob)
				{
					((com.brarilia.phonebook.dialer.AsyncJob) pendingJob).cancel();
					imageView.setTag(R.id.tag_job, null);
				}
				Drawable icon = photoProvider.getIcon(false);
				if(icon == null)
				{
					// Unlike group mode there is no placeholder: the icon stays hidden while
					// GroupIconLoadTask loads it.
					imageView.setVisibility(View.GONE);
					imageView.setImageDrawable(null);
					com.brarilia.phonebook.dialer.AsyncJob job = new GroupIconLoadTask(this, photoProvider,
							imageView);
					job.start(com.brarilia.phonebook.dialer.AsyncJob.SMALL_JOB);
					imageView.setTag(R.id.tag_job, job);
				}
				else
				{
					imageView.setImageDrawable(icon);
					imageView.setVisibility(View.VISIBLE);
				}
			}
		}
		// Runs last, so the base class binds its own parts onto the same row.
		super.onBindView(view);
	}
}

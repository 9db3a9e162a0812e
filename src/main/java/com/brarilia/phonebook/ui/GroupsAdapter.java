package com.brarilia.phonebook.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brarilia.phonebook.R;

import java.util.List;

/**
 * Lists groups with an optional four-photo collage and a reorder mode. groups is the same list
 * given to ArrayAdapter, so GroupMoveListener's swaps show after notifyDataSetChanged.
 */
public class GroupsAdapter extends ArrayAdapter
{
	List groups;
	/**
	 * Raised by reloadSettings; rows built under an older value are rebuilt so they pick up the
	 * current theme and text sizes.
	 */
	int groupVersion;
	boolean showPhotos, reorderMode;
	View.OnClickListener clickListener = new GroupMoveListener(this);

	public GroupsAdapter(Context context, List groups)
	{
		super(context, 0, groups);
		this.groups = groups;
	}

	public void reloadSettings()
	{
		groupVersion++;
		showPhotos = com.brarilia.phonebook.dialer.AppSettings.getInstance()
				.isDisplayPhoto();
	}

	public void setReorderMode(boolean s)
	{
		if(s != reorderMode)
		{
			notifyDataSetChanged();
		}
		reorderMode = s;
	}

	public boolean isReorderMode()
	{
		return reorderMode;
	}

	@Override public View getView(int i, View view, ViewGroup group)
	{
		GroupViewHolder h = null;
		if(view != null)
		{
			h = (GroupViewHolder) view.getTag();
			if(h.version != groupVersion)
			{
				h = null;
				view = null;
			}
		}
		if(view == null)
		{
			view = View.inflate(getContext(), R.layout.groups_list_item,
					null);
			h = new GroupViewHolder();
			h.version = groupVersion;
			view.setTag(h);
			h.upButton = (TextView) view.findViewById(R.id.up);
			h.downButton = (TextView) view.findViewById(R.id.down);
			h.countView = (TextView) view.findViewById(R.id.count);
			h.nameView = (TextView) view.findViewById(R.id.display_name);
			h.descView = (TextView) view.findViewById(R.id.desc);
			h.photoFrame = view.findViewById(R.id.photo_frame);
			h.groupBackground = view.findViewById(R.id.group_bg);
			// photos, photoPlaceholders and groupPlaceholders are all four long and indexed
			// together.
			h.photos = new ContactPhoto[] {
					(ContactPhoto) h.photoFrame.findViewById(R.id.photo1),
					(ContactPhoto) h.photoFrame.findViewById(R.id.photo2),
					(ContactPhoto) h.photoFrame.findViewById(R.id.photo3),
					(ContactPhoto) h.photoFrame.findViewById(R.id.photo4) };
			h.downButton.setOnClickListener(clickListener);
			h.upButton.setOnClickListener(clickListener);
			Theme t = ThemeManager.getInstance().getCurrentTheme();
			// Themes below version 3 get no list item background.
			if(t.getVersion() >= 3)
			{
				t.applyBackground(view, "list_item_bg");
			}
			else Theme.setBackground(view, null);
			t.applyBackground(h.photoFrame, "photo_frame_s");
			t.applyBackground(h.groupBackground, "group_photo_bg");
			h.nameColor = t.getColorStateList("list_item_text_primary");
			h.missedColor = t.getColorStateList("missed_call_text");
			h.countView.setTextColor(t.getColorStateList("list_item_text_secondary"));
			h.descView.setTextColor(t.getColorStateList("list_item_text_secondary"));
			h.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListDimens.getPrimaryDimen());
			h.countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListDimens.getSecondaryDimen());
			h.descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListDimens.getSecondaryDimen());
			h.upButton.setTextColor(t.getColorStateList("list_item_text_secondary"));
			h.downButton.setTextColor(t.getColorStateList("list_item_text_secondary"));
			h.photoPlaceholders = new Drawable[] {
					t.getDrawable("photo_placeholder"), t.getDrawable("photo_placeholder"),
					t.getDrawable("photo_placeholder"), t.getDrawable("photo_placeholder") };
			h.groupPlaceholders = new Drawable[] {
					t.getDrawable("group_photo_placeholder1"),
					t.getDrawable("group_photo_placeholder2"),
					t.getDrawable("group_photo_placeholder3"),
					t.getDrawable("group_photo_placeholder4") };
			// One name line plus two secondary lines plus spacing, e.g. 40 + 2*30 + 8 = 108.
			int itemHeight = com.brarilia.phonebook.dialer.ActivityThemer.measureTextHeight(h.nameView) +
				com.brarilia.phonebook.dialer.ActivityThemer.measureTextHeight(h.countView) * 2 +
				getContext().getResources().getDimensionPixelSize(R.dimen.list_item_vspace);
			view.setMinimumHeight(view.getPaddingTop() + itemHeight +
					view.getPaddingBottom());
			// Square photo content: with height 108 and padding 4 on every side, the width is 100
			// + 8 = 108.
			h.photoFrame.getLayoutParams().width =
				itemHeight - h.photoFrame.getPaddingTop() - h.photoFrame.getPaddingBottom() +
				h.photoFrame.getPaddingLeft() + h.photoFrame.getPaddingRight();
			h.photoFrame.getLayoutParams().height = itemHeight;
			boolean round = t.getBoolean("round_photo");
			for(ContactPhoto v : h.photos)
			{
				v.setEnabled(false);
				v.setForeground(t.getDrawable("group_photo_foreground"));
				v.setOval(round);
			}
		}
		com.brarilia.phonebook.sort.ContactGroup g = (com.brarilia.phonebook.sort.ContactGroup)
				getItem(i);
		if(reorderMode)
		{
			// The tags give GroupMoveListener the position. INVISIBLE on the ends keeps the
			// buttons' space.
			h.upButton.setTag(Integer.valueOf(i));
			h.downButton.setTag(Integer.valueOf(i));
			h.upButton.setVisibility(i > 0 ? View.VISIBLE : View.INVISIBLE);
			h.downButton.setVisibility(i < getCount() - 1 ?
					View.VISIBLE : View.INVISIBLE);
			h.countView.setVisibility(View.GONE);
		}
		else
		{
			h.upButton.setVisibility(View.GONE);
			h.downButton.setVisibility(View.GONE);
			h.countView.setVisibility(View.VISIBLE);
		}
		h.nameView.setText(g.info.title);
		// sortKey must be non-null.
		if(g.info.sortKey.equals("__vg_voicemail__"))
		{
			h.nameView.setTextColor(h.missedColor);
			h.descView.setVisibility(View.VISIBLE);
			h.descView.setText(getContext().getText(R.string.all_calls_to_voicemail));
		}
		else
		{
			h.nameView.setTextColor(h.nameColor);
			h.descView.setVisibility(View.GONE);
		}
		h.countView.setText(g.members.size() + " \u3009");
		h.photoFrame.setVisibility(showPhotos ? View.VISIBLE : View.GONE);
		for(ContactPhoto v : h.photos)
		{
			// Cleared first so a recycled row never shows another group's images.
			v.setImageBitmap(null);
		}
		if(showPhotos)
		{
			// Slots up to the member count get photo placeholders, the rest get group
			// placeholders. Two members means slots 2 and 3 get the group placeholders.
			int photoIndex = Math.min(g.members.size(), h.photos.length);
			for(int j = 0; j < photoIndex; j++)
			{
				h.photos[j].setImageDrawable(h.photoPlaceholders[j]);
			}
			for(; photoIndex < h.photos.length; photoIndex++)
			{
				h.photos[photoIndex].setImageDrawable(h.groupPlaceholders[photoIndex]);
			}
			// Members with photos fill slots in order, up to four. Three members with one photo
			// leave slots 1 and 2 on photo placeholders.
			photoIndex = 0;
			for(int j = 0; j < g.members.size(); j++)
			{
				com.brarilia.phonebook.sort.Contact item = (com.brarilia.phonebook.sort.Contact)
						g.members.get(j);
				if(item.hasPhoto())
				{
					h.photos[photoIndex].setTag(item);
					com.brarilia.phonebook.dialer.ViewUpdater.setContactImage(h.photos[photoIndex], item,
							h.photoPlaceholders[photoIndex], null);
					if((++photoIndex) >= h.photos.length)
					{
						break;
					}
				}
			}
		}
		return view;
	}
}

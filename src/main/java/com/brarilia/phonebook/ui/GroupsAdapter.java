/*
 * Binds contact groups to rows that show a name, a member count and up to four member photos, with
 * up and down buttons in reorder mode. Each row keeps a GroupViewHolder with its views and theme
 * resources. The holder is rebuilt whenever its version differs from groupVersion, which
 * reloadSettings bumps. The buttons carry the row position as their tag, and GroupMoveListener
 * swaps entries of the same groups list this adapter was built on.
 */
package com.brarilia.phonebook.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.brarilia.phonebook.R;

import java.util.List;

public class GroupsAdapter extends ArrayAdapter
{
	/**
	 * The same list that is passed to ArrayAdapter, so GroupMoveListener's swaps change what
	 * getItem returns.
	 */
	List groups;
	/**
	 * Bumped by reloadSettings; any row whose holder has a different version is discarded and
	 * built again with the current theme.
	 */
	int groupVersion;
	boolean showPhotos, reorderMode;
	/**
	 * A single listener is shared by every row's buttons and finds the row through the button's
	 * tag.
	 */
	View.OnClickListener clickListener = new GroupMoveListener(this);

	public GroupsAdapter(Context context, List groups)
	{
		super(context, 0, groups);
		this.groups = groups;
	}

	public void reloadSettings()
	{
		// Makes every existing holder stale, so each row is recreated the next time it is bound.
		groupVersion++;
		showPhotos = com.brarilia.phonebook.dialer.AppSettings.getInstance()
				.isDisplayPhoto();
	}

	public void setReorderMode(boolean enabled)
	{
		// Only a real change triggers a redraw.
		if(enabled != reorderMode)
		{
			notifyDataSetChanged();
		}
		reorderMode = enabled;
	}

	public boolean isReorderMode()
	{
		return reorderMode;
	}

	@Override public View getView(int position, View view, ViewGroup parent)
	{
		GroupViewHolder holder = null;
		if(view != null)
		{
			holder = (GroupViewHolder) view.getTag();
			// The holder was built under older settings, so the row is thrown away.
			if(holder.version != groupVersion)
			{
				holder = null;
				view = null;
			}
		}
		if(view == null)
		{
			view = View.inflate(getContext(), R.layout.groups_list_item,
					null);
			holder = new GroupViewHolder();
			holder.version = groupVersion;
			view.setTag(holder);
			holder.upButton = view.findViewById(R.id.up);
			holder.downButton = view.findViewById(R.id.down);
			holder.countView = view.findViewById(R.id.count);
			holder.nameView = view.findViewById(R.id.display_name);
			holder.descView = view.findViewById(R.id.desc);
			holder.photoFrame = view.findViewById(R.id.photo_frame);
			holder.groupBackground = view.findViewById(R.id.group_bg);
			// The cast requires that the layout's photo cells are ContactPhoto views.
			holder.photos = new ContactPhoto[] {
					(ContactPhoto) holder.photoFrame.findViewById(R.id.photo1),
					(ContactPhoto) holder.photoFrame.findViewById(R.id.photo2),
					(ContactPhoto) holder.photoFrame.findViewById(R.id.photo3),
					(ContactPhoto) holder.photoFrame.findViewById(R.id.photo4) };
			holder.downButton.setOnClickListener(clickListener);
			holder.upButton.setOnClickListener(clickListener);
			Theme theme = ThemeManager.getInstance().getCurrentTheme();
			// Themes below version 3 get no row background.
			if(theme.getVersion() >= 3)
			{
				theme.applyBackground(view, "list_item_bg");
			}
			else Theme.setBackground(view, null);
			theme.applyBackground(holder.photoFrame, "photo_frame_s");
			theme.applyBackground(holder.groupBackground, "group_photo_bg");
			holder.nameColor = theme.getColorStateList("list_item_text_primary");
			holder.missedColor = theme.getColorStateList("missed_call_text");
			holder.countView.setTextColor(theme.getColorStateList("list_item_text_secondary"));
			holder.descView.setTextColor(theme.getColorStateList("list_item_text_secondary"));
			holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListDimens.getPrimaryDimen());
			holder.countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListDimens.getSecondaryDimen());
			holder.descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListDimens.getSecondaryDimen());
			holder.upButton.setTextColor(theme.getColorStateList("list_item_text_secondary"));
			holder.downButton.setTextColor(theme.getColorStateList("list_item_text_secondary"));
			holder.photoPlaceholders = new Drawable[] {
					theme.getDrawable("photo_placeholder"), theme.getDrawable("photo_placeholder"),
					theme.getDrawable("photo_placeholder"), theme.getDrawable("photo_placeholder") };
			holder.groupPlaceholders = new Drawable[] {
					theme.getDrawable("group_photo_placeholder1"),
					theme.getDrawable("group_photo_placeholder2"),
					theme.getDrawable("group_photo_placeholder3"),
					theme.getDrawable("group_photo_placeholder4") };
			// The row height fits the name line, two secondary lines and the spacing. For example,
			// name 20px, count 14px and spacing 8px give 20+28+8 = 56px.
			int itemHeight = com.brarilia.phonebook.dialer.ActivityThemer.measureTextHeight(holder.nameView) +
				com.brarilia.phonebook.dialer.ActivityThemer.measureTextHeight(holder.countView) * 2 +
				getContext().getResources().getDimensionPixelSize(R.dimen.list_item_vspace);
			view.setMinimumHeight(view.getPaddingTop() + itemHeight +
					view.getPaddingBottom());
			// Makes the frame's content area square: its width is the content height (itemHeight
			// minus vertical padding) plus the horizontal padding. For example, 56px with 2px
			// padding all round gives 56-4+4 = 56.
			holder.photoFrame.getLayoutParams().width =
				itemHeight - holder.photoFrame.getPaddingTop() - holder.photoFrame.getPaddingBottom() +
				holder.photoFrame.getPaddingLeft() + holder.photoFrame.getPaddingRight();
			holder.photoFrame.getLayoutParams().height = itemHeight;
			boolean round = theme.getBoolean("round_photo");
			for(ContactPhoto photo : holder.photos)
			{
				photo.setEnabled(false);
				photo.setForeground(theme.getDrawable("group_photo_foreground"));
				photo.setOval(round);
			}
		}
		com.brarilia.phonebook.sort.ContactGroup group = (com.brarilia.phonebook.sort.ContactGroup)
				getItem(position);
		if(reorderMode)
		{
			// The tags give GroupMoveListener the row position. The first row hides up and the
			// last row hides down, which keeps every swap inside the list. INVISIBLE keeps the
			// button's space so the rows stay aligned.
			holder.upButton.setTag(Integer.valueOf(position));
			holder.downButton.setTag(Integer.valueOf(position));
			holder.upButton.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
			holder.downButton.setVisibility(position < getCount() - 1 ?
					View.VISIBLE : View.INVISIBLE);
			holder.countView.setVisibility(View.GONE);
		}
		else
		{
			holder.upButton.setVisibility(View.GONE);
			holder.downButton.setVisibility(View.GONE);
			holder.countView.setVisibility(View.VISIBLE);
		}
		holder.nameView.setText(group.info.title);
		// sortKey must be non-null.
		if(group.info.sortKey.equals("__vg_voicemail__"))
		{
			// The voicemail group shows its name in the missed-call color plus a fixed description
			// line.
			holder.nameView.setTextColor(holder.missedColor);
			holder.descView.setVisibility(View.VISIBLE);
			holder.descView.setText(getContext().getText(R.string.all_calls_to_voicemail));
		}
		else
		{
			holder.nameView.setTextColor(holder.nameColor);
			holder.descView.setVisibility(View.GONE);
		}
		holder.countView.setText(group.members.size() + " \u3009");
		holder.photoFrame.setVisibility(showPhotos ? View.VISIBLE : View.GONE);
		// Cleared first because recycled rows still hold another group's images.
		for(ContactPhoto photo : holder.photos)
		{
			photo.setImageBitmap(null);
		}
		if(showPhotos)
		{
			// Cells up to the member count get the person placeholder, and the remaining cells get
			// group placeholders. For example, 2 members give cells 0-1 the person placeholder and
			// cells 2-3 group_photo_placeholder3 and group_photo_placeholder4.
			int photoIndex = Math.min(group.members.size(), holder.photos.length);
			for(int j = 0; j < photoIndex; j++)
			{
				holder.photos[j].setImageDrawable(holder.photoPlaceholders[j]);
			}
			for(; photoIndex < holder.photos.length; photoIndex++)
			{
				holder.photos[photoIndex].setImageDrawable(holder.groupPlaceholders[photoIndex]);
			}
			photoIndex = 0;
			// Members without a photo are skipped, so photos fill cells from the first one. Cells
			// past the last photo keep the placeholder set above, and the loop stops once all four
			// cells are filled.
			for(int j = 0; j < group.members.size(); j++)
			{
				com.brarilia.phonebook.sort.Contact member = (com.brarilia.phonebook.sort.Contact)
						group.members.get(j);
				if(member.hasPhoto())
				{
					holder.photos[photoIndex].setTag(member);
					com.brarilia.phonebook.dialer.ViewUpdater.setContactImage(holder.photos[photoIndex], member,
							holder.photoPlaceholders[photoIndex], null);
					if((++photoIndex) >= holder.photos.length)
					{
						break;
					}
				}
			}
		}
		return view;
	}
}

/*
 * Backs the contact list: it holds ContactEntry rows, builds themed row views in getView, and
 * reports section and sort-initial characters so the seekable list can drive its letter bar. Row
 * views are recycled through a ViewHolder stamped with dataVersion, and refreshSettings bumps that
 * counter so the next bind rebuilds every recycled view. Selection mode shows a checkbox on each
 * row, backed by a set of contact ids that setSelectionMode empties on every call.
 * notifyDataSetChanged rereads the nickname setting before the list rebinds, so setItems and
 * outside refreshes both pick it up.
 */
package com.brarilia.phonebook.ui;

import gnu.trove.set.hash.TLongHashSet;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.brarilia.phonebook.DialActivity;
import com.brarilia.phonebook.R;
import com.brarilia.phonebook.TheApp;
import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.sort.ContactEntry;
import com.brarilia.phonebook.sort.NicknameData;
import com.brarilia.phonebook.sort.OrganizationField;
import com.brarilia.phonebook.search.PinyinHelper;
import com.brarilia.phonebook.dialer.ActivityThemer;
import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.ViewUpdater;

import java.util.ArrayList;

public class ContactsListAdapter extends BaseAdapter implements SeekableAdapter
{
	/**
	 * One instance of each listener serves every row; getView re-tags the checkbox and photo on
	 * each bind so a recycled view carries its current row's contact.
	 */
	CompoundButton.OnCheckedChangeListener checkChangeListener = new CheckChangeListener(this) ;
	View.OnClickListener photoClickListener = new ItemTagClickListener( this );
	boolean inSelectionMode = false;
	/**
	 * Contact ids of checked rows; emptied whenever setSelectionMode is called, even when the mode
	 * does not change.
	 */
	TLongHashSet selection = new TLongHashSet();	
	
	/**
	 * Each item is expected to be a ContactEntry; getView, getSectionChar and getSortInitial all
	 * cast to it.
	 */
	ArrayList items = new ArrayList();
	boolean showPhotos;
	/**
	 * Settings generation, compared with ViewHolder.version so that recycled views built before
	 * the last refreshSettings are thrown away.
	 */
	int dataVersion;
	/**
	 * Passed to Contact.getDisplayName; refreshed from the sort-by-last-name setting in
	 * notifyDataSetChanged.
	 */
	boolean showNicknames;
	/**
	 * Fixed at construction; when photos are shown, it decides whether starred contacts get a star
	 * flag on their photo.
	 */
	boolean showFavorites;
	@Override
	public char getSectionChar(int position) {
		return ((ContactEntry)getItem(position)).section;
	}

	public void setCallback(AdapterCallback callback) {
		this.callback = callback;
	}

	AdapterCallback callback;
	
	public ContactsListAdapter( boolean showFavorites ) {
		this.showFavorites = showFavorites;
	}
	
	/**
	 * Keeps the passed list itself rather than a copy, then rebinds.
	 */
	public void setItems( ArrayList items )
	{
		this.items = items;
		this.notifyDataSetChanged();
	}	


	public AdapterView.OnItemClickListener itemClickListener = new ItemClickListener( this );
	
	/**
	 * Clears the selection and notifies the callback on every call, but rebinds only when the mode
	 * actually changes, and does so through the base notify, which skips this class's nickname
	 * refresh.
	 */
	public void setSelectionMode( boolean selectionMode )
	{
		selection.clear();
		if( callback!=null )
		{
			callback.onSelectionChanged();
		}
		
		if( inSelectionMode!=selectionMode )
			super.notifyDataSetChanged();
		inSelectionMode = selectionMode;
	}
	
	public boolean isSelectionMode() {
		return inSelectionMode;
	}

	/**
	 * Returns the first character of the display name that is not a separator, 0 when every
	 * character is a separator, and '?' for a contact with an empty name; a name whose first
	 * character is a separator and whose second is 'L' gives 'L'.
	 */
	@Override
	public char getSortInitial(int position) {
		Contact contact = ((ContactEntry)getItem(position)).contact;
		
		if (!contact.isNameEmpty()) {
			String displayName = contact.getDisplayName(showNicknames);
			for (int i = 0; i < displayName.length(); i++) {
				char initial = displayName.charAt(i);
				if (!PinyinHelper.isSeparator(initial)) {
					return initial;
				}
			}
			return 0;
		}
		return '?';
	}	
	
	public TLongHashSet getSelection()
	{
		return selection;
	}
	
    SpannableStringBuilder nameBuffer = new SpannableStringBuilder();
    public View.OnCreateContextMenuListener contextMenuListener = new ContactContextMenuListener(this);

	/**
	 * Bumping dataVersion makes getView drop every recycled view and rebuild it with the new photo
	 * setting and current theme; this method does not itself notify the list.
	 */
	public void refreshSettings() {
		dataVersion++;
		AppSettings settings = AppSettings.getInstance();
		showPhotos = settings.isDisplayPhoto();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get( position );
	}

	/**
	 * Ids are simply positions, so they change whenever setItems reorders the rows.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (convertView != null) {
			// Every view this adapter inflates carries a ViewHolder tag, so the cast holds for
			// views it created.
			holder = (ViewHolder)convertView.getTag();
			// views built for an older settings version are recreated
			if (holder.version != dataVersion) {
				convertView = null;
				holder = null;
			}
		}
		if (convertView == null) {
			Log.d("ContactsListAdapter", "creat view");
			convertView = View.inflate(viewGroup.getContext(), R.layout.contacts_list_item, null);
			holder = new ViewHolder();
			holder.version = dataVersion;

			convertView.setTag(holder);
			holder.displayName = convertView.findViewById(R.id.display_name);
			holder.nickName = convertView.findViewById(R.id.nick_name);
			holder.org = convertView.findViewById(R.id.org);
			holder.match = convertView.findViewById(R.id.match);
			holder.checkBox = convertView.findViewById(R.id.checkbox);
			holder.photo = convertView.findViewById(R.id.photo);
			
			// Listeners and theme styling are applied once per inflated view; per-row data is
			// bound further down on every call.
			holder.checkBox.setOnCheckedChangeListener(checkChangeListener);
			holder.photo.setOnClickListener(photoClickListener);

			Theme theme = ThemeManager.getInstance().getCurrentTheme();
			
			// Themes of version 3 or later supply a row background; older themes get none.
			if (theme.getVersion() >= 3) {
				theme.applyBackground(convertView, "list_item_bg");
			} else {
				Theme.setBackground(convertView, null);
			}
			holder.displayName.setTextColor(theme.getColorStateList("list_item_text_primary"));
			holder.nickName.setTextColor(theme.getColorStateList("list_item_text_secondary"));
			holder.org.setTextColor(theme.getColorStateList("list_item_text_secondary"));
			holder.match.setTextColor(theme.getColorStateList("list_item_text_secondary"));
			holder.displayName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListDimens.getPrimaryDimen());
			holder.nickName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListDimens.getSecondaryDimen());
			holder.org.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListDimens.getSecondaryDimen());
			holder.match.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListDimens.getSecondaryDimen());
			theme.applyBackground(holder.photo, "photo_frame_s");
			holder.photo.setOval(theme.getBoolean("round_photo"));
			holder.placeholder = theme.getDrawable("photo_placeholder");
			holder.unknownPlaceholder = theme.getDrawable("photo_placeholder_unknown");
			holder.starIcon = theme.getDrawable("ic_star"); 
			holder.matchColor = theme.getColor("match_text");
			// Each presence icon is scaled to the display name's text so it sits inline as the
			// name's right-hand compound drawable.
			holder.awayIcon = TheApp.appContext.getResources().getDrawable(android.R.drawable.presence_away);
			ActivityThemer.fitDrawableToText(holder.displayName, holder.awayIcon);
			holder.onlineIcon = TheApp.appContext.getResources().getDrawable(android.R.drawable.presence_online);
			ActivityThemer.fitDrawableToText(holder.displayName, holder.onlineIcon);
			holder.busyIcon = TheApp.appContext.getResources().getDrawable(android.R.drawable.presence_busy);
			ActivityThemer.fitDrawableToText(holder.displayName, holder.busyIcon);
			
			// Row height fits one primary line, two secondary lines and a spacing: text heights 40
			// and 30 with spacing 8 give 40 + 60 + 8 = 108 px, and the minimum height adds the
			// row's top and bottom padding to that.
			int height = ActivityThemer.measureTextHeight(holder.displayName)
					+ ActivityThemer.measureTextHeight(holder.nickName) * 2
					+ viewGroup.getResources().getDimensionPixelSize(R.dimen.list_item_vspace);
			convertView.setMinimumHeight(convertView.getPaddingTop() + height + convertView.getPaddingBottom());	
			// The width makes the photo's content area square: with height 108 and padding 4 on
			// every side, the width is 108 - 8 + 8 = 108, leaving a 100 x 100 content box.
			holder.photo.getLayoutParams().width = 
					height - holder.photo.getPaddingTop() - holder.photo.getPaddingBottom() + holder.photo.getPaddingLeft() + holder.photo.getPaddingRight();
			holder.photo.getLayoutParams().height = height;
			// The inflated right padding is saved so the letter-bar adjustment below always starts
			// from it and never piles up across binds.
			holder.paddingRight = convertView.getPaddingRight();
			holder.photo.setForeground(theme.getDrawable("photo_foreground"));
		}
		
		ViewParent parent = viewGroup.getParent();
		// The right padding is adjusted only when the list sits inside a SeekListView; it is reset
		// whenever the letter bar is shown or hidden.
		if (parent instanceof SeekListView) {
			SeekListView listView = (SeekListView)parent;
			// leave room for the letter bar when it is shown
			int newRight = holder.paddingRight;
			if (listView.getLetterBar().getVisibility() == View.VISIBLE) {
				newRight += listView.getLetterBar().getMeasuredWidth();
			}
			
			if (convertView.getPaddingRight() != newRight) {
				convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), newRight, convertView.getPaddingBottom());
			}
		}
		
		ContactEntry ce = (ContactEntry)getItem(position);
		
        Contact contact = ce.contact;
		// Tags are reset on every bind because a recycled view still carries the previous row's
		// values; the checkbox tag is set before setChecked below, which can fire the shared check
		// listener.
		holder.photo.setTag(contact);	
        holder.checkBox.setTag(Long.valueOf(contact.id));

        holder.displayName.setText(contact.getDisplayName(showNicknames));
        // getPresenceIcon is given the system presence icon resource for the contact's highest
        // presence priority.
        final Drawable presenceIcon = holder.getPresenceIcon(ContactsContract.StatusUpdates.getPresenceIconResourceId(contact.getMaxPriority()));
        holder.displayName.setCompoundDrawables(null, null, presenceIcon, null);

        final NicknameData name = contact.getPrimaryDataOfType(NicknameData.class);
        if (name != null)
        {
	        holder.nickName.setText(name.nickname);
	        holder.nickName.setVisibility(View.VISIBLE);
        }
        else
        {
        	holder.nickName.setVisibility(View.GONE);
        }
        
        // Company and title are joined with ", " when both are present: company "Sales" and title
        // "Manager" give "Sales, Manager", while a title alone gives "Manager". If both are empty,
        // the row stays visible with empty text.
        final OrganizationField org = contact.getPrimaryDataOfType(OrganizationField.class);
        if (org != null)
        {
        	StringBuilder orgs = new StringBuilder();
        	if (!TextUtils.isEmpty(org.company)) {
        		orgs.append(org.company);
        	}
        	if (!TextUtils.isEmpty(org.title)) {
        		if (!TextUtils.isEmpty(orgs)) {
        			orgs.append(", ");
        		}
        		orgs.append(org.title);
        	}
        	holder.org.setText(orgs);
        	holder.org.setVisibility(View.VISIBLE);
        }
        else 
        {
        	holder.org.setVisibility(View.GONE);
        }
        
		// Segments exist only for entries matched by a search; the shared nameBuffer is cleared
		// before each reuse so text from earlier rows does not carry over.
		if (ce.segments == null)
		{
			holder.match.setVisibility(View.GONE);
		}
		else
		{
			nameBuffer.clear();
			holder.match.setText(DialActivity.appendSegments(nameBuffer, ce.segments, holder.matchColor));
			holder.match.setVisibility(View.VISIBLE);
		}
		
		// Checkbox state is always rebound from the selection set, because a recycled checkbox
		// keeps its last checked state.
		if (inSelectionMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(selection.contains(ce.contact.id));	
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}			
			
		
		if (showPhotos)
		{
			holder.photo.setVisibility(View.VISIBLE);
			// The star is set only when showFavorites is on and the contact is starred; otherwise
			// it is cleared, so a recycled photo loses the previous row's star.
			holder.photo.setTopLeftFlag(showFavorites && ce.contact.starred ? holder.starIcon : null);
			ViewUpdater.setContactImage(holder.photo, ce.contact, holder.placeholder, holder.unknownPlaceholder);
		}
		else
		{
			holder.photo.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	

	/**
	 * showNicknames is refreshed before the base notification so that every rebind, whether from
	 * setItems or from callers, uses the current sort setting.
	 */
	@Override
	public void notifyDataSetChanged() {
		if (inSelectionMode ) {
		}		
		
		showNicknames = AppSettings.getInstance().isSortByLastName();		
		
		
		super.notifyDataSetChanged();
	}
}

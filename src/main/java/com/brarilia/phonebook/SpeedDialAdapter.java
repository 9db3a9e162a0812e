/*
 * Builds each speed-dial list row. Theme colors, text sizes, backgrounds and photo sizes are
 * applied only when a row is inflated, while the entry's key, photo, name and number are bound on
 * every call. Rows cache their views in a SpeedDialViewHolder tag, whose page field records the
 * activity's themeVersion at inflation. A key without a number shows a glyph; an assigned number
 * is looked up in AccountRepository to find its contact.
 */
package com.brarilia.phonebook;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.brarilia.phonebook.dialer.ActivityThemer;
import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.PhoneUtils;
import com.brarilia.phonebook.dialer.ViewUpdater;
import com.brarilia.phonebook.sort.AccountRepository;
import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.sort.PhoneField;
import com.brarilia.phonebook.ui.ListDimens;
import com.brarilia.phonebook.ui.Theme;
import com.brarilia.phonebook.ui.ThemeManager;

import java.util.List;

class SpeedDialAdapter extends ArrayAdapter {
	final SpeedDialActivity activity;
	
	SpeedDialAdapter(SpeedDialActivity activity, Context context, int resource,
			List items) {
		super(context, resource, items);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		SpeedDialViewHolder holder = null;
		if (view != null) {
			holder = (SpeedDialViewHolder)view.getTag();
			// A recycled row styled under another themeVersion is discarded, since styling happens
			// only in the inflation branch below and would otherwise stay stale.
			if (holder.page != activity.themeVersion) {
				holder = null;
				view = null;
			}
		}
		if (view == null) {
			view = View.inflate(getContext(), R.layout.speed_dial_entry2, null);
			holder = new SpeedDialViewHolder(activity);
			holder.page = activity.themeVersion;
			view.setTag(holder);
			holder.key = view.findViewById(R.id.key);
			holder.photo = view.findViewById(R.id.photo);
			holder.displayName = view.findViewById(R.id.display_name);
			holder.number = view.findViewById(R.id.number);
			holder.voicemail = view.findViewById(R.id.vm);
			holder.voicemail.setTypeface(TheApp.voicemailTypeface);
			
			Theme theme = ThemeManager.getInstance().getCurrentTheme();
			// Themes of version 3 or higher supply a row background; older ones leave the row with
			// none.
			if (theme.getVersion() >= 3) {
				theme.applyBackground(view, "list_item_bg");
			} else {
				Theme.setBackground(view, (Drawable) null);
			}
			holder.key.setTextColor(theme.getColor("list_item_text_primary"));
			holder.displayName.setTextColor(theme.getColor("list_item_text_primary"));
			holder.number.setTextColor(theme.getColor("list_item_text_secondary"));
			holder.voicemail.setTextColor(theme.getColor("list_item_text_secondary"));
			
			// Key and glyph text use 1.5 times the primary size, so a 20 px primary size gives 30
			// px.
			holder.key.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListDimens.getPrimaryDimen() * 1.5f);
			holder.voicemail.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListDimens.getPrimaryDimen() * 1.5f);
			holder.displayName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListDimens.getPrimaryDimen());
			holder.number.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListDimens.getSecondaryDimen());
			
			theme.applyBackground(holder.photo, "photo_frame_s");
			
			// Row content height is one name line, two number lines and the spacing dimen: text
			// heights 20 and 16 with spacing 8 give 20 + 32 + 8 = 60 px. The minimum row height
			// adds the row's own top and bottom padding.
			final int measuredHeight = ActivityThemer.measureTextHeight(holder.displayName)
					+ 2 * ActivityThemer.measureTextHeight(holder.number)
					+ activity.getResources().getDimensionPixelSize(R.dimen.list_item_vspace);
			view.setMinimumHeight(view.getPaddingTop() + measuredHeight + view.getPaddingBottom());
			// Width makes the photo's content area square: with height 60 and 4 px padding on
			// every side, width is 60 - 8 + 8 = 60, leaving 52 by 52 inside. The glyph view below
			// uses the same rule.
			holder.photo.getLayoutParams().width = measuredHeight - holder.photo.getPaddingTop() - holder.photo.getPaddingBottom()
					+ holder.photo.getPaddingLeft() + holder.photo.getPaddingRight();
			holder.photo.getLayoutParams().height = measuredHeight;
			holder.photo.setForeground(theme.getDrawable("photo_foreground"));
			holder.photo.setOval(activity.roundPhoto);
			holder.photo.setEnabled(false);
			holder.voicemail.getLayoutParams().width = measuredHeight - holder.voicemail.getPaddingTop() - holder.voicemail.getPaddingBottom()
					+ holder.voicemail.getPaddingLeft() + holder.voicemail.getPaddingRight();
			holder.voicemail.getLayoutParams().height = measuredHeight;
		}
		SpeedDialEntry entry = (SpeedDialEntry)getItem(position);
		holder.key.setText(String.valueOf(entry.key));
		
		// A recycled row may have been bound to another entry, so jobs left on these views are
		// cleared before new content is set.
		ViewUpdater.clearJob(holder.displayName);
		ViewUpdater.clearJob(holder.photo);
		ViewUpdater.clearJob(holder.number);
		// Empty keys show a glyph instead of a photo and number. Only key 1 is
		// labeled voicemail; other keys get "+" and a blank name.
		if (PhoneUtils.isEmptyNumber(entry.number)) {
			holder.number.setVisibility(View.GONE);
			holder.photo.setVisibility(View.GONE);
			holder.voicemail.setVisibility(View.VISIBLE);
			if (entry.key == 1) {
				holder.voicemail.setText("%");
				holder.displayName.setText(R.string.text_voicemail);
			} else {
				holder.voicemail.setText("+");
				holder.displayName.setText("");
			}
		} else {
			holder.voicemail.setVisibility(View.GONE);
			holder.photo.setVisibility(View.VISIBLE);
			holder.number.setVisibility(View.VISIBLE);
			// The stored number is normalized before lookup. With no matching phone, or a phone
			// with no linked contact, the row shows the placeholder and uses the raw number as the
			// name.
			PhoneField phone = AccountRepository.getInstance().findPhoneByNumber(PhoneUtils.normalizeNumber(entry.number));
			Contact contact = phone != null ? phone.getLinkedContact() : null;
			if (contact == null) {
				holder.photo.setImageDrawable(ThemeManager.getInstance().getCurrentTheme().getDrawable("photo_placeholder"));
				if (activity.useNewLayout) {
					ViewUpdater.setTextWithPrefix(holder.displayName, entry.number, null);
				} else {
					holder.displayName.setText(entry.number);
				}
				// The number line is hidden because the name line already shows the number.
				holder.number.setVisibility(View.GONE);
			} else {
				ViewUpdater.setContactImage(holder.photo, contact, 
						ThemeManager.getInstance().getCurrentTheme().getDrawable("photo_placeholder"),
						ThemeManager.getInstance().getCurrentTheme().getDrawable("photo_placeholder"));
				holder.displayName.setText(contact.getDisplayName(AppSettings.getInstance().isSortByLastName()));
				// phone is non-null here because contact came from it; its label and a space come
				// before the number.
				if (activity.useNewLayout) {
					ViewUpdater.setTextWithPrefix(holder.number, entry.number, phone.getLabel() + " ");
				} else {
					holder.number.setText(phone.getLabel() + " " + entry.number);
				}
				
			}
		}
		
		return view;
	}
}

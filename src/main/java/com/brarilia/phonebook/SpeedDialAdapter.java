package com.brarilia.phonebook;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brarilia.phonebook.dialer.ActivityThemer;
import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.PhoneUtils;
import com.brarilia.phonebook.dialer.ViewUpdater;
import com.brarilia.phonebook.sort.AccountRepository;
import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.sort.PhoneField;
import com.brarilia.phonebook.ui.ContactPhoto;
import com.brarilia.phonebook.ui.ListDimens;
import com.brarilia.phonebook.ui.Theme;
import com.brarilia.phonebook.ui.ThemeManager;

import java.util.List;

/**
 * Builds speed-dial rows. A view is reused only while its holder was built for the current
 * themeVersion.
 */
class SpeedDialAdapter extends ArrayAdapter {
	final SpeedDialActivity activity;
	
	SpeedDialAdapter(SpeedDialActivity activity, Context context, int rid,
			List items) {
		super(context, rid, items);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		SpeedDialViewHolder h = null;
		if (view != null) {
			h = (SpeedDialViewHolder)view.getTag();
			// A recycled view built under an older theme is dropped, so colors, sizes and
			// backgrounds are rebuilt from the current theme.
			if (h.page != activity.themeVersion) {
				h = null;
				view = null;
			}
		}
		if (view == null) {
			view = View.inflate(getContext(), R.layout.speed_dial_entry2, null);
			h = new SpeedDialViewHolder(activity);
			h.page = activity.themeVersion;
			view.setTag(h);
			h.key = (TextView)view.findViewById(R.id.key);
			h.photo = (ContactPhoto)view.findViewById(R.id.photo);
			h.displayName = (TextView)view.findViewById(R.id.display_name);
			h.number = (TextView)view.findViewById(R.id.number);
			h.voicemail = (TextView)view.findViewById(R.id.vm);
			h.voicemail.setTypeface(TheApp.voicemailTypeface);
			
			Theme theme = ThemeManager.getInstance().getCurrentTheme();
			// Themes of version 3 or later supply a row background. Older ones get none.
			if (theme.getVersion() >= 3) {
				theme.applyBackground(view, "list_item_bg");
			} else {
				Theme.setBackground(view, (Drawable) null);
			}
			h.key.setTextColor(theme.getColor("list_item_text_primary"));
			h.displayName.setTextColor(theme.getColor("list_item_text_primary"));
			h.number.setTextColor(theme.getColor("list_item_text_secondary"));
			h.voicemail.setTextColor(theme.getColor("list_item_text_secondary"));
			
			// The key digit and the voicemail glyph are 1.5 times the primary text size.
			h.key.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListDimens.getPrimaryDimen() * 1.5f);
			h.voicemail.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListDimens.getPrimaryDimen() * 1.5f);
			h.displayName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListDimens.getPrimaryDimen());
			h.number.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListDimens.getSecondaryDimen());
			
			theme.applyBackground(h.photo, "photo_frame_s");
			
			// Row content height is one name line, plus two number lines, plus spacing. For
			// example, 20 + 2 * 16 + 8 = 60 px.
			final int measuredHeight = ActivityThemer.measureTextHeight(h.displayName)
					+ 2 * ActivityThemer.measureTextHeight(h.number)
					+ activity.getResources().getDimensionPixelSize(R.dimen.list_item_vspace);
			view.setMinimumHeight(view.getPaddingTop() + measuredHeight + view.getPaddingBottom());
			// Width is the content height minus vertical padding, plus horizontal padding. This
			// keeps the photo's inner area square: 60 - 4 - 4 + 4 + 4 = 60 wide gives 52 x 52
			// inside.
			h.photo.getLayoutParams().width = measuredHeight - h.photo.getPaddingTop() - h.photo.getPaddingBottom()
					+ h.photo.getPaddingLeft() + h.photo.getPaddingRight();
			h.photo.getLayoutParams().height = measuredHeight;
			h.photo.setForeground(theme.getDrawable("photo_foreground"));
			h.photo.setOval(activity.roundPhoto);
			h.photo.setEnabled(false);
			h.voicemail.getLayoutParams().width = measuredHeight - h.voicemail.getPaddingTop() - h.voicemail.getPaddingBottom()
					+ h.voicemail.getPaddingLeft() + h.voicemail.getPaddingRight();
			h.voicemail.getLayoutParams().height = measuredHeight;
		}
		// Content is bound on every call, whether the view is new or reused.
		SpeedDialEntry entry = (SpeedDialEntry)getItem(position);
		h.key.setText(String.valueOf(entry.key));
		
		// A recycled view may still carry a ViewUpdater job from its previous position. That job
		// is cleared before the view is rebound.
		ViewUpdater.clearJob(h.displayName);
		ViewUpdater.clearJob(h.photo);
		ViewUpdater.clearJob(h.number);
		// Empty keys show a glyph instead of a photo and number. Only key 1 is
		// labeled voicemail; other keys get "+" and a blank name.
		if (PhoneUtils.isEmptyNumber(entry.number)) {
			h.number.setVisibility(View.GONE);
			h.photo.setVisibility(View.GONE);
			h.voicemail.setVisibility(View.VISIBLE);
			if (entry.key == 1) {
				h.voicemail.setText("%");
				h.displayName.setText(R.string.text_voicemail);
			} else {
				h.voicemail.setText("+");
				h.displayName.setText("");
			}
		} else {
			h.voicemail.setVisibility(View.GONE);
			h.photo.setVisibility(View.VISIBLE);
			h.number.setVisibility(View.VISIBLE);
			// The number is normalized before lookup. Both phone and its contact may be null when
			// nothing matches.
			PhoneField phone = AccountRepository.getInstance().findPhoneByNumber(PhoneUtils.normalizeNumber(entry.number));
			Contact c = phone != null ? phone.getLinkedContact() : null;
			// With no matching contact, the raw number stands in as the name and the second line
			// is hidden.
			if (c == null) {
				h.photo.setImageDrawable(ThemeManager.getInstance().getCurrentTheme().getDrawable("photo_placeholder"));
				if (activity.useNewLayout) {
					ViewUpdater.setTextWithPrefix(h.displayName, entry.number, null);
				} else {
					h.displayName.setText(entry.number);
				}
				h.number.setVisibility(View.GONE);
			} else {
				ViewUpdater.setContactImage(h.photo, c, 
						ThemeManager.getInstance().getCurrentTheme().getDrawable("photo_placeholder"),
						ThemeManager.getInstance().getCurrentTheme().getDrawable("photo_placeholder"));
				h.displayName.setText(c.getDisplayName(AppSettings.getInstance().isSortByLastName()));
				if (activity.useNewLayout) {
					// Label and number share the second line, label first, separated by one space.
					ViewUpdater.setTextWithPrefix(h.number, entry.number, phone.getLabel() + " ");
				} else {
					h.number.setText(phone.getLabel() + " " + entry.number);
				}
				
			}
		}
		
		return view;
	}
}

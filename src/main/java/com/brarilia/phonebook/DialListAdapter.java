/*
 * Binds the dialer list to DialActivity.items, which DialSearchJob replaces after each search.
 * getView reuses a row holder only while its state matches the activity's textSizeVersion, and it
 * styles new rows from the current theme just once. It then dispatches by item type to bindAction,
 * bindCall or bindMatch. Every bind sets the visibility of each part explicitly, because a
 * recycled row still carries the layout of its last item.
 */
package com.brarilia.phonebook;

import android.graphics.drawable.Drawable;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.PhoneUtils;
import com.brarilia.phonebook.dialer.TimeFormatter;
import com.brarilia.phonebook.dialer.ViewUpdater;
import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.sort.CallLogEntry;
import com.brarilia.phonebook.sort.ListEntry;
import com.brarilia.phonebook.sort.PhoneField;
import com.brarilia.phonebook.ui.ListDimens;
import com.brarilia.phonebook.ui.Theme;
import com.brarilia.phonebook.ui.ThemeManager;

/**
 * Rows of the dialer list, straight from activity.items: call-log Groups, search ListEntries and
 * the Integer action rows (0 call, 1 message, 2 add to contacts) for the typed number.
 */
class DialListAdapter extends BaseAdapter
{
	final DialActivity activity;
	/**
	 * Scratch builder for call-log labels, shared by all rows.
	 */
	final StringBuilder labelBuilder = new StringBuilder();
	/**
	 * Scratch buffer for the matched-reading line of contact rows, cleared before each use.
	 */
	final SpannableStringBuilder nameBuffer = new SpannableStringBuilder();

	DialListAdapter(DialActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public int getCount()
	{
		return activity.items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return activity.items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are positions, so they do not stay with an item when items is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ContactRowViews holder = null;
		if(convertView != null)
		{
			// Every row this adapter inflates gets a ContactRowViews tag, so the cast holds for
			// recycled views.
			holder = (ContactRowViews)convertView.getTag();
			// Rows built for older text sizes or theme are built again.
			if(holder.currentState != activity.textSizeVersion)
			{
				convertView = null;
			}
		}
		if(convertView == null)
		{
			convertView = View.inflate(parent.getContext(), R.layout.dial_list_item, null);
			holder = new ContactRowViews();
			holder.currentState = activity.textSizeVersion;
			holder.rowView = convertView;
			holder.photoView = convertView.findViewById(R.id.photo);
			holder.nameView = convertView.findViewById(R.id.display_name);
			holder.numberView = convertView.findViewById(R.id.number);
			holder.typeView = convertView.findViewById(R.id.type);
			holder.dateView = convertView.findViewById(R.id.date);
			convertView.setTag(holder);

			// Colours, backgrounds and text sizes are applied only here, when a row is built. A
			// theme or size change therefore has to bump textSizeVersion, or old rows keep their
			// old look.
			Theme theme = ThemeManager.getInstance().getCurrentTheme();
			theme.applyBackground(convertView, "list_item_bg");
			holder.nameColor = theme.getColorStateList("list_item_text_primary");
			holder.numberColor = theme.getColorStateList("list_item_text_secondary");
			holder.nameView.setTextColor(holder.nameColor);
			holder.numberView.setTextColor(holder.numberColor);
			holder.typeView.setTextColor(holder.numberColor);
			holder.dateView.setTextColor(holder.numberColor);
			holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListDimens.getPrimaryDimen());
			holder.numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListDimens.getSecondaryDimen());
			holder.typeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListDimens.getSecondaryDimen());
			holder.dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListDimens.getSecondaryDimen());
			theme.applyBackground(holder.photoView, "photo_frame_s");
			holder.photoView.setForeground(theme.getDrawable("photo_foreground"));
			// The listener is attached once, and it finds the row item through the photo's tag,
			// which is set on every bind.
			holder.photoView.setOnClickListener(activity.dialClickListener);
		}
		// This is set on every bind because roundPhotos can change without the row being rebuilt.
		holder.photoView.setOval(activity.roundPhotos);

		Object item = getItem(position);
		holder.photoView.setTag(item);
		if(item instanceof Integer)
		{
			bindAction(holder, (Integer)item);
		}
		else if(item instanceof CallLogEntry)
		{
			bindCall(holder, (CallLogEntry)item);
		}
		else
		{
			// Anything that is neither an Integer nor a CallLogEntry is cast to ListEntry, so
			// items may hold only these three kinds.
			bindMatch(holder, (ListEntry)item);
		}
		return convertView;
	}

	void bindAction(ContactRowViews holder, int action)
	{
		// Action rows show only the name line. All other parts are hidden because a recycled row
		// may still show a call or a contact.
		holder.photoView.setVisibility(View.GONE);
		holder.typeView.setVisibility(View.GONE);
		holder.dateView.setVisibility(View.GONE);
		holder.numberView.setVisibility(View.GONE);
		// Each direct setText on a view that ViewUpdater also writes to is preceded by clearJob,
		// here and in the other bind methods.
		ViewUpdater.clearJob(holder.nameView);
		// Any value other than 0 or 1 falls through to the add-to-contacts text.
		if(action == 0)
		{
			holder.nameView.setText(R.string.dial_action_call);
		}
		else if(action == 1)
		{
			holder.nameView.setText(R.string.dial_action_sms);
		}
		else
		{
			holder.nameView.setText(R.string.add_to_contacts);
		}
	}

	void bindPhoto(ContactRowViews holder, Contact contact)
	{
		// With photos off, the view is GONE rather than blank, so the text takes over its space.
		if(activity.displayPhoto)
		{
			holder.photoView.setVisibility(View.VISIBLE);
			Drawable placeholder = ThemeManager.getInstance().getCurrentTheme().getDrawable("photo_placeholder");
			ViewUpdater.setContactImage(holder.photoView, contact, placeholder, placeholder);
		}
		else
		{
			holder.photoView.setVisibility(View.GONE);
		}
	}

	void bindCall(ContactRowViews holder, CallLogEntry group)
	{
		Contact contact = group.getContact();
		bindPhoto(holder, contact);
		// Three layouts: a known contact shows its name with the number and label below it. An
		// unknown number shows a fixed string. Any other number fills the name line alone.
		if(contact != null)
		{
			ViewUpdater.clearJob(holder.nameView);
			holder.nameView.setText(contact.getDisplayName(activity.sortByLastName));
			ViewUpdater.setTextWithPrefix(holder.numberView, group.title, group.getLabel());
			holder.numberView.setVisibility(View.VISIBLE);
		}
		else if(PhoneUtils.isUnknownNumber(group.lookupKey))
		{
			ViewUpdater.clearJob(holder.nameView);
			holder.nameView.setText(R.string.unknown_number);
			holder.numberView.setVisibility(View.GONE);
		}
		else
		{
			// There is no clearJob here, because this text goes through ViewUpdater itself.
			ViewUpdater.setTextWithPrefix(holder.nameView, group.title, null);
			holder.numberView.setVisibility(View.GONE);
		}

		// The shared builder is emptied so it starts empty for this row.
		labelBuilder.setLength(0);
		CharSequence type = DialActivity.callLogLabel(activity, labelBuilder, group.type, group.duration);
		// Example: a group of 3 merged calls with countMergedCalls on shows the label followed by
		// " (3)". A single call never gets a count.
		if(activity.countMergedCalls && group.count > 1)
		{
			type = type + " (" + group.count + ")";
		}
		holder.typeView.setText(type);
		holder.typeView.setVisibility(View.VISIBLE);
		if(activity.colorCalls)
		{
			// Missed, incoming and all other call types each get a fixed colour of their own.
			holder.typeView.setTextColor(group.type == CallLog.Calls.MISSED_TYPE ? 0xffdd3333
					: group.type == CallLog.Calls.INCOMING_TYPE ? 0xff33aa33 : 0xff3377dd);
		}
		else
		{
			// The theme colour is restored explicitly because a recycled row may still hold a
			// fixed call colour.
			holder.typeView.setTextColor(holder.numberColor);
		}

		holder.dateView.setText(TimeFormatter.formatRelativeDate(group.date, AppSettings.getInstance().isRelativeTime(), activity.displayTime));
		holder.dateView.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the number with the typed digits highlighted; the highlight runs from the first
	 * matching position to its end index in the number without separators. A number with the
	 * region's country code is shown in national form, so it is taken without that code.
	 */
	void setNumber(TextView view, String number, CharSequence label, int matchColor)
	{
		// Example: with region country code 44 and pending digits "207", the number "+44 20 7123"
		// strips to "+44207123" and loses "+44" to become "207123". The highlight then covers
		// indices 0 to 3.
		String raw = PhoneNumberUtils.stripSeparators(number);
		// The prefix is built from the app's own region on each call, so a number in another
		// country's international form keeps its prefix.
		String regionPrefix = "+" + TheApp.phoneNumberUtil.getCountryCodeForRegion(TheApp.countryCode);
		if(raw.startsWith(regionPrefix))
		{
			raw = raw.substring(regionPrefix.length());
		}
		// A null or empty pendingNumber shows the number without a highlight. The length check is
		// needed because indexOf("") returns 0.
		int index = activity.pendingNumber == null ? -1 : raw.indexOf(activity.pendingNumber);
		if(index >= 0 && activity.pendingNumber.length() > 0)
		{
			ViewUpdater.setHighlightedText(view, raw, index, index + activity.pendingNumber.length(), matchColor, label);
		}
		else
		{
			ViewUpdater.setTextWithPrefix(view, raw, label);
		}
	}

	void bindMatch(ContactRowViews holder, ListEntry entry)
	{
		// The match colour is read once per row and is used both for name segments and for number
		// highlights.
		int matchColor = ThemeManager.getInstance().getCurrentTheme().getColor("match_text");
		// Match rows never show a call type or date, so both are hidden on recycled rows.
		holder.typeView.setVisibility(View.GONE);
		holder.dateView.setVisibility(View.GONE);
		if(entry.item instanceof Contact)
		{
			Contact contact = (Contact)entry.item;
			bindPhoto(holder, contact);
			ViewUpdater.clearJob(holder.nameView);
			holder.nameView.setText(contact.getDisplayName(activity.sortByLastName));
			// Rows from DialSearchJob always carry segments. A contact row without them shows the
			// name alone.
			if(entry.segments == null)
			{
				holder.numberView.setVisibility(View.GONE);
			}
			else
			{
				// The matched reading (the pinyin of a Chinese name) goes on a line of its own, as in the
				// contacts list.
				nameBuffer.clear();
				// The segments are set as spans directly, so the view's ViewUpdater job is cleared
				// first.
				ViewUpdater.clearJob(holder.numberView);
				holder.numberView.setText(DialActivity.appendSegments(nameBuffer, entry.segments, matchColor));
				holder.numberView.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			Contact contact;
			String number;
			CharSequence label;
			// A non-contact row holds either a contact's PhoneField, which has its type label, or
			// a CallLogEntry, which is shown without a label.
			if(entry.item instanceof PhoneField)
			{
				PhoneField phone = (PhoneField)entry.item;
				contact = phone.getLinkedContact();
				number = phone.number;
				label = phone.getLabel();
			}
			else
			{
				CallLogEntry group = (CallLogEntry)entry.item;
				contact = group.getContact();
				number = group.title;
				label = null;
			}
			bindPhoto(holder, contact);
			// With a contact, the highlighted number goes on the second line. Without one, it
			// takes the name line and the second line hides.
			if(contact != null)
			{
				ViewUpdater.clearJob(holder.nameView);
				holder.nameView.setText(contact.getDisplayName(activity.sortByLastName));
				setNumber(holder.numberView, number, label, matchColor);
				holder.numberView.setVisibility(View.VISIBLE);
			}
			else
			{
				setNumber(holder.nameView, number, label, matchColor);
				holder.numberView.setVisibility(View.GONE);
			}
		}
	}
}

/*
 * Builds each row of ViewContactActivity's entry list from one object in entryItems: a primary
 * text line, an optional label line and an optional presence icon. getView picks the text and
 * label from the item's runtime type and sets all three parts on every call, since ListRow.get may
 * hand back a recycled row.
 */
package com.brarilia.phonebook;

import android.content.res.Resources;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.StatusUpdates;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.brarilia.phonebook.sort.ContactDataItem;
import com.brarilia.phonebook.sort.EmailField;
import com.brarilia.phonebook.sort.EventField;
import com.brarilia.phonebook.sort.IMDataItem;
import com.brarilia.phonebook.sort.NicknameData;
import com.brarilia.phonebook.sort.NoteField;
import com.brarilia.phonebook.sort.PhoneField;
import com.brarilia.phonebook.sort.PostalField;
import com.brarilia.phonebook.sort.RelationField;
import com.brarilia.phonebook.sort.SipField;

/**
 * The rows of the entry list, backed by the activity's entryItems: data items, presence, groups
 * and ringtone rows, or the Integers 0 and 1 of a number with no contact.
 */
class EntryAdapter extends ArrayAdapter
{
	final ViewContactActivity activity;

	EntryAdapter(ViewContactActivity activity)
	{
		// The adapter wraps the activity's own list, so changes to entryItems show after
		// notifyDataSetChanged. The layout id is 0 because getView builds rows itself.
		super (activity, 0, activity.entryItems);
		this.activity = activity;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ListRow row = ListRow.get (convertView, parent, activity);
		final Object item = getItem (position);
		final Resources res = activity.getResources();
		CharSequence text = null, label = null;
		int icon = 0;
		if (item instanceof ContactDataItem)
		{
			final ContactDataItem data = (ContactDataItem)item;
			// value is the default text. Phone and nickname rows replace it with their own fields.
			text = data.value;
			// The checks run in order and the first match wins. Any ContactDataItem not listed is
			// labelled as a website.
			if (item instanceof PhoneField)
			{
				text = ((PhoneField)item).number;
				label = ((PhoneField)item).getLabel();
			}
			else if (item instanceof NicknameData)
			{
				text = ((NicknameData)item).nickname;
				label = res.getString (R.string.label_nickname);
			}
			else if (item instanceof SipField)
				label = CommonDataKinds.SipAddress.getTypeLabel (res, data.type, data.label);
			else if (item instanceof IMDataItem)
				label = CommonDataKinds.Im.getTypeLabel (res, data.type, data.label);
			else if (item instanceof EmailField)
				label = CommonDataKinds.Email.getTypeLabel (res, data.type, data.label);
			else if (item instanceof NoteField)
				label = res.getString (R.string.label_note);
			else if (item instanceof EventField)
				label = res.getString (CommonDataKinds.Event.getTypeResource (data.type));
			else if (item instanceof PostalField)
				label = CommonDataKinds.StructuredPostal.getTypeLabel (res, data.type, data.label);
			else if (item instanceof RelationField)
				label = CommonDataKinds.Relation.getTypeLabel (res, data.type, data.label);
			else
				label = res.getString (R.string.label_website);
		}
		else if (item instanceof PresenceEntry)
		{
			// Presence rows have only an icon. Text and label stay null, so the label line hides.
			icon = StatusUpdates.getPresenceIconResourceId (((PresenceEntry)item).presence.status);
		}
		else if (item instanceof GroupsEntry)
		{
			text = ((GroupsEntry)item).text;
			label = res.getString (R.string.label_groups);
		}
		else if (item instanceof RingtoneEntry)
		{
			text = ((RingtoneEntry)item).title;
			label = res.getString (R.string.label_ringtone);
		}
		else
		{
			// Anything else is one of the Integers for a number with no contact: 0 gives the
			// add-to-contacts text and any other value the web search text.
			text = res.getString (Integer.valueOf (0).equals (item) ? R.string.add_to_contacts : R.string.search_the_web);
		}
		row.text1.setText (text);
		// Set on every row: 0 clears any icon left over from a recycled presence row.
		row.text1.setCompoundDrawablesWithIntrinsicBounds (icon, 0, 0, 0);
		row.text2.setText (label);
		// A null label hides the second line, so single-line rows do not keep a blank gap.
		row.text2.setVisibility (label == null ? View.GONE : View.VISIBLE);
		return row.view;
	}
}

/*
 * Handles taps in ViewContactActivity's entry list by mapping each row type to an action. The
 * actions are a call, the call options dialog, a mail, web, map or SIP intent, the group picker,
 * the ringtone picker, or an action on the bare number. Intents are collected in one variable and
 * started together at the end. Only the ringtone picker returns early, because it is started for a
 * result.
 */
package com.brarilia.phonebook;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.PhoneUtils;
import com.brarilia.phonebook.dialogs.CallOptionsDialog;
import com.brarilia.phonebook.sort.EmailField;
import com.brarilia.phonebook.sort.PhoneField;
import com.brarilia.phonebook.sort.PostalField;
import com.brarilia.phonebook.sort.SipField;
import com.brarilia.phonebook.sort.WebsiteField;

/**
 * Tap on an entry row: its primary action. The ringtone picker answers with request code 1 for
 * the contact kept in contactId; rows 0 and 1 of a number with no contact add it to the contacts
 * or search the web for it.
 */
class EntryClickListener implements AdapterView.OnItemClickListener
{
	final ViewContactActivity activity;

	EntryClickListener(ViewContactActivity activity)
	{
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		final Object item = parent.getItemAtPosition (position);
		Intent intent = null;
		if (item instanceof PhoneField)
		{
			// With call confirmation on, the options dialog also receives the contact. Otherwise
			// the PhoneField dials itself.
			if (AppSettings.getInstance().isCallConfirm())
			{
				CallOptionsDialog.showCallOptionsForNumber (activity.getSupportFragmentManager(), ((PhoneField)item).number, activity.contact, true);
			}
			else
			{
				((PhoneField)item).callNumber (activity);
			}
		}
		else if (item instanceof EmailField)
		{
			intent = new Intent (Intent.ACTION_SENDTO, Uri.fromParts ("mailto", ((EmailField)item).value, null));
		}
		else if (item instanceof WebsiteField)
		{
			final String url = ((WebsiteField)item).value;
			intent = new Intent (Intent.ACTION_VIEW, Uri.parse (url.contains ("://") ? url : "http://" + url));
		}
		else if (item instanceof PostalField)
		{
			// The postal text is URI-encoded into a geo query with 0,0 coordinates, which asks map
			// apps to search for that text.
			intent = new Intent (Intent.ACTION_VIEW, Uri.parse ("geo:0,0?q=" + Uri.encode (((PostalField)item).value)));
		}
		else if (item instanceof SipField)
		{
			intent = new Intent (Intent.ACTION_CALL, Uri.fromParts ("sip", ((SipField)item).value, null));
		}
		else if (item instanceof GroupsEntry)
		{
			activity.contact.showSelectGroupDialog (activity);
		}
		else if (item instanceof RingtoneEntry)
		{
			// The id is recorded before launching, so it is available when the picker's result
			// arrives.
			activity.contactId = activity.contact.id;
			final String current = ((RingtoneEntry)item).ringtoneUri;
			intent = new Intent (RingtoneManager.ACTION_RINGTONE_PICKER);
			intent.putExtra (RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
			// An empty stored value is sent as null instead of being parsed.
			intent.putExtra (RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, TextUtils.isEmpty (current) ? null : Uri.parse (current));
			activity.startActivityForResult (intent, 1);
			// Returning here keeps the shared startActivity below from launching the picker a
			// second time without a request code.
			return;
		}
		else if (Integer.valueOf (0).equals (item))
		{
			// activity.number is the viewed number on a page that has no contact.
			PhoneUtils.addToContacts (activity, activity.number);
		}
		else if (Integer.valueOf (1).equals (item))
		{
			PhoneUtils.searchWeb (activity, activity.number);
		}
		// Any exception from startActivity, such as no app for the intent, is swallowed, so the
		// tap then has no effect.
		if (intent != null)
		{
			try
			{
				activity.startActivity (intent);
			}
			catch (Exception ex)
			{
			}
		}
	}
}

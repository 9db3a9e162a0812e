/*
 * Builds the long-press menu for a contact's data rows and runs the two items it handles itself.
 * onCreateContextMenu stores the row's text in a field, and onMenuItemClick reads it later, so a
 * click always acts on the row of the last menu built. The call, SMS and share items carry intents
 * that the menu starts on its own. Copy and appointment are told apart by their item ids.
 */
package com.brarilia.phonebook;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.sort.ContactDataItem;
import com.brarilia.phonebook.sort.NicknameData;
import com.brarilia.phonebook.sort.PhoneField;

/**
 * Long-press menu of a data row: copy its text; a number can also be called, texted, shared and
 * put into an appointment.
 */
class EntryContextMenuListener implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener
{
	final ViewContactActivity activity;
	/**
	 * Set in onCreateContextMenu and read by onMenuItemClick; it holds the number, the nickname or
	 * the plain value.
	 */
	String text;

	EntryContextMenuListener(ViewContactActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Shared helper: puts the text on the system clipboard and confirms with a short toast.
	 */
	static void copy(Context context, CharSequence text)
	{
		((ClipboardManager)context.getSystemService (Context.CLIPBOARD_SERVICE)).setText (text);
		Toast.makeText (context, R.string.text_content_copied, Toast.LENGTH_SHORT).show();
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		final Object item = activity.entryList.getItemAtPosition (((AdapterView.AdapterContextMenuInfo)menuInfo).position);
		// Rows that are not data items get no menu items at all.
		if (!(item instanceof ContactDataItem))
		{
			return;
		}
		// A phone row shows its number, a nickname row its nickname, and every other data item its
		// value.
		text = item instanceof PhoneField ? ((PhoneField)item).number : item instanceof NicknameData ? ((NicknameData)item).nickname : ((ContactDataItem)item).value;
		menu.setHeaderTitle (text);
		if (item instanceof PhoneField)
		{
			// fromParts builds the URI from the number as it stands, encoding it as the
			// scheme-specific part.
			menu.add (R.string.menu_call_to).setIntent (new Intent (Intent.ACTION_CALL, Uri.fromParts ("tel", text, null)));
			menu.add (R.string.menu_sms_to).setIntent (new Intent (Intent.ACTION_SENDTO, Uri.fromParts ("smsto", text, null)));
			menu.add (R.string.menu_share).setIntent (Intent.createChooser (new Intent (Intent.ACTION_SEND).setType ("text/plain").putExtra (Intent.EXTRA_TEXT, text), null));
			// Id 2 marks the appointment item; like copy, it is handled in onMenuItemClick rather
			// than through an intent.
			menu.add (0, 2, 0, R.string.menu_create_appointment).setOnMenuItemClickListener (this);
		}
		menu.add (0, 1, 0, R.string.menu_copy).setOnMenuItemClickListener (this);
	}

	public boolean onMenuItemClick(MenuItem item)
	{
		// Only copy uses id 1; any other item routed here, which is the appointment one, adds a
		// calendar event named after the contact in the current name order, with the stored text.
		if (item.getItemId() == 1)
		{
			copy (activity, text);
		}
		else
		{
			DialActivity.addCalendarEvent (activity, activity.contact.getDisplayName (AppSettings.getInstance().isSortByLastName()), text);
		}
		return true;
	}
}

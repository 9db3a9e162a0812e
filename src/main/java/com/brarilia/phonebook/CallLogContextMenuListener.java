/*
 * Builds the long-press menu for a call row and handles its two self-handled items.
 * onCreateContextMenu stores the pressed entry in the call field. onMenuItemClick later reads that
 * field, so it always acts on the row from the most recent menu. The call and SMS items carry
 * intents that the framework launches itself and have no listener here.
 */
package com.brarilia.phonebook;

import android.content.Intent;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.brarilia.phonebook.dialer.PhoneUtils;
import com.brarilia.phonebook.sort.CallLogEntry;

/**
 * Long-press menu of a call: call, SMS and copy the number, or delete the call.
 */
class CallLogContextMenuListener implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener
{
	final ViewContactActivity activity;
	/**
	 * Set in onCreateContextMenu and read in onMenuItemClick; null until the first menu is built.
	 */
	CallLogEntry call;

	CallLogContextMenuListener(ViewContactActivity activity)
	{
		this.activity = activity;
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		// menuInfo is cast to AdapterContextMenuInfo, which holds when the menu comes from an
		// AdapterView.
		call = (CallLogEntry)activity.callLogList.getItemAtPosition (((AdapterView.AdapterContextMenuInfo)menuInfo).position);
		menu.setHeaderTitle (call.title);
		// Numbers that PhoneUtils.isUnknownNumber flags by lookupKey get only the delete item,
		// since there is nothing to dial or copy.
		if (!PhoneUtils.isUnknownNumber (call.lookupKey))
		{
			menu.add (R.string.menu_call_to).setIntent (new Intent (Intent.ACTION_CALL, Uri.fromParts ("tel", call.title, null)));
			menu.add (R.string.menu_sms_to).setIntent (new Intent (Intent.ACTION_SENDTO, Uri.fromParts ("smsto", call.title, null)));
			// Item id 1 marks copy and id 2 marks delete. onMenuItemClick tells them apart by
			// these ids.
			menu.add (Menu.NONE, 1, Menu.NONE, R.string.menu_copy).setOnMenuItemClickListener (this);
		}
		menu.add (Menu.NONE, 2, Menu.NONE, R.string.menu_delete_call_log).setOnMenuItemClickListener (this);
	}

	public boolean onMenuItemClick(MenuItem item)
	{
		// Any id other than 1 deletes; only ids 1 and 2 are given this listener.
		if (item.getItemId() == 1)
		{
			EntryContextMenuListener.copy (activity, call.title);
		}
		else
		{
			// The entry deletes itself off the calling thread.
			call.deleteAsync();
		}
		return true;
	}
}

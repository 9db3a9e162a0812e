/*
 * Sends a call log entry's title to VoipSelectDialog.showVoipForNumber as the number, with the
 * same true flag and null argument as the email and group actions.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.dialogs.VoipSelectDialog;
import com.brarilia.phonebook.sort.CallLogEntry;

class OpenNumberMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogEntry number;

	final CallLogContextMenu host;

	OpenNumberMenuAction(CallLogContextMenu host, CallLogEntry phone)
	{
		this.host = host;
		this.number = phone;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		VoipSelectDialog.showVoipForNumber(host.activity.getSupportFragmentManager(), number.title, true, null);
		// Returning true marks the click as consumed regardless of what the dialog does.
		return true;
	}

}

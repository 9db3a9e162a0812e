/*
 * Handles a context-menu click for one call-log entry by opening the VoIP call-app choices, using
 * the hosting menu's activity for the fragment manager.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.dialogs.VoipSelectDialog;
import com.brarilia.phonebook.sort.CallLogEntry;

class VoipLogNumberMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogEntry number;

	final CallLogContextMenu host;

	VoipLogNumberMenuAction(CallLogContextMenu host, CallLogEntry number)
	{
		this.host = host;
		this.number = number;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// The group's title is passed twice, as both of the first two string arguments to
		// showVoipChoices.
		VoipSelectDialog.showVoipChoices(host.activity.getSupportFragmentManager(), number.title, number.title, true, null);
		// Returning true marks the click as handled, so no further menu handling runs.
		return true;
	}

}

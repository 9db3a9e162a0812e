/*
 * Passes a phone field's number, not a call log title, to VoipSelectDialog.showVoipForNumber
 * through the host activity's fragment manager on click.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.dialogs.VoipSelectDialog;
import com.brarilia.phonebook.sort.PhoneField;

class OpenGroupMenuAction implements MenuItem.OnMenuItemClickListener
{

	final PhoneField group;

	final CallLogContextMenu host;

	OpenGroupMenuAction(CallLogContextMenu host, PhoneField group)
	{
		this.host = host;
		this.group = group;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		VoipSelectDialog.showVoipForNumber(host.activity.getSupportFragmentManager(), group.number, true, null);
		// Returning true consumes the click, so no further menu handling runs for it.
		return true;
	}

}

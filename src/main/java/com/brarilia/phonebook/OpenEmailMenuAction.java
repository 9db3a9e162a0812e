/*
 * When the menu item is clicked, hands an email item's address to
 * VoipSelectDialog.showVoipForNumber through the host menu activity's fragment manager.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.dialogs.VoipSelectDialog;
import com.brarilia.phonebook.sort.EmailItem;

class OpenEmailMenuAction implements MenuItem.OnMenuItemClickListener
{

	final CallLogContextMenu host;

	final EmailItem email;

	OpenEmailMenuAction(CallLogContextMenu host, EmailItem mail)
	{
		this.host = host;
		this.email = mail;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		VoipSelectDialog.showVoipForNumber(host.activity.getSupportFragmentManager(), email.address, true, null);
		// Reports the click as handled whatever the dialog call does, since its outcome is not
		// checked.
		return true;
	}

}

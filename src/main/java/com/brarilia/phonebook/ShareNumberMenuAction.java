package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.dialogs.VoipSelectDialog;
import com.brarilia.phonebook.sort.Group;

class ShareNumberMenuAction implements MenuItem.OnMenuItemClickListener
{

	final Group number;

	final CallLogContextMenu host;

	ShareNumberMenuAction(CallLogContextMenu host, Group number)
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
		return true;
	}

}

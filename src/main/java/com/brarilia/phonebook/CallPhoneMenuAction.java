/*
 * Context-menu action that dials a PhoneField by calling its callNumber with the host's activity.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.PhoneField;

class CallPhoneMenuAction implements MenuItem.OnMenuItemClickListener
{

	final PhoneField group;

	final CallLogContextMenu host;

	CallPhoneMenuAction(CallLogContextMenu host, PhoneField group)
	{
		this.host = host;
		this.group = group;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// launch receives the activity directly. The PhoneField is fixed at construction because
		// the field is final.
		group.callNumber(host.activity);
		// True consumes the item click.
		return true;
	}

}

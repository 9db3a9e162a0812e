/*
 * Context-menu action that asks its phone field to start an SMS from the host activity and always
 * reports the click as handled.
 */
package com.brarilia.phonebook;

import android.view.MenuItem;
import com.brarilia.phonebook.sort.PhoneField;

class SmsPhoneMenuAction implements MenuItem.OnMenuItemClickListener
{

	final PhoneField group;

	final CallLogContextMenu host;

	SmsPhoneMenuAction(CallLogContextMenu host, PhoneField group)
	{
		this.host = host;
		this.group = group;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		group.sendSms(host.activity);
		return true;
	}

}

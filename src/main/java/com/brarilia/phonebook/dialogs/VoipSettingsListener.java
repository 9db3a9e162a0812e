/*
 * The neutral "..." button of VoipSelectDialog opens PrefActivity with the same screen extra used
 * when no VoIP app is available.
 */
package com.brarilia.phonebook.dialogs;

import android.content.DialogInterface;
import android.content.Intent;

import com.brarilia.phonebook.PrefActivity;

class VoipSettingsListener implements android.content.DialogInterface.OnClickListener
{
	final VoipSelectDialog self;
	
	VoipSettingsListener(VoipSelectDialog self)
	{
		super();
		this.self=self;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		self.startActivity(new Intent(self.getActivity(), PrefActivity.class).putExtra("screen", 7));
	}
}

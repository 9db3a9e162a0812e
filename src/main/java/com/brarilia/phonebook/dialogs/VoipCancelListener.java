/*
 * A Cancel button listener for VoipSelectDialog whose click does nothing, so the dialog closes
 * without calling the callback.
 */
package com.brarilia.phonebook.dialogs;

import android.content.DialogInterface;

class VoipCancelListener implements android.content.DialogInterface.OnClickListener
{
	final VoipSelectDialog self;
	
	VoipCancelListener(VoipSelectDialog self)
	{
		super();
		this.self=self;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}

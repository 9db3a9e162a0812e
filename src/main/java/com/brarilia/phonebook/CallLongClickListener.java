/*
 * Long-press handler for the call button that picks a VoIP app for the number or for the contact.
 */
package com.brarilia.phonebook;

import android.view.View;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialogs.VoipSelectDialog;

/**
 * A long press on the call button calls through a VoIP app.
 */
class CallLongClickListener implements View.OnLongClickListener
{
	final ViewContactActivity activity;

	CallLongClickListener(ViewContactActivity activity)
	{
		this.activity = activity;
	}

	public boolean onLongClick(View v)
	{
		// autoSend is the inverse of the VoIP confirm setting. With confirmation off, the dialog
		// may send without asking.
		final boolean autoSend = !AppSettings.getInstance().isCallConfirmVoip();
		// A null contact means a bare number, so the number-based dialog is used.
		if (activity.contact == null)
		{
			VoipSelectDialog.showVoipForNumber (activity.getSupportFragmentManager(), activity.number, autoSend, null);
		}
		else
		{
			VoipSelectDialog.showVoipForContact (activity.getSupportFragmentManager(), activity.contact, autoSend, null);
		}
		// True consumes the long press, so no ordinary click follows.
		return true;
	}
}

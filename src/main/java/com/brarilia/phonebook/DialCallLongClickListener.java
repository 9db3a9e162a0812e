/*
 * Handles a long press on the dialer's call button by offering the typed number to the VoIP
 * chooser. An empty field does nothing.
 */
package com.brarilia.phonebook;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialogs.VoipSelectDialog;

/**
 * A long press on the call button calls the typed number through a VoIP app.
 */
class DialCallLongClickListener implements View.OnLongClickListener
{
	final DialActivity activity;

	DialCallLongClickListener(DialActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v)
	{
		String number = PhoneNumberUtils.stripSeparators(activity.digitInput.getText().toString());
		if(!TextUtils.isEmpty(number))
		{
			// True is passed here when VoIP call confirmation is switched off.
			VoipSelectDialog.showVoipForNumber(activity.getSupportFragmentManager(), number, !AppSettings.getInstance().isCallConfirmVoip(), null);
		}
		// The long press is always consumed, even with an empty field, so no plain click follows
		// it.
		return true;
	}
}

/*
 * Chooses how the contact screen's call button calls, from two inputs.
 */
package com.brarilia.phonebook;

import android.view.View;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.PhoneUtils;
import com.brarilia.phonebook.dialogs.CallAction;
import com.brarilia.phonebook.dialogs.CallOptionsDialog;

/**
 * Call button of the contact screen: the call options when calls are confirmed, else the call.
 */
class CallClickListener implements View.OnClickListener
{
	final ViewContactActivity activity;

	CallClickListener(ViewContactActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		final boolean confirm = AppSettings.getInstance().isCallConfirm();
		// A null contact means the screen shows a bare number. That number is then called, or
		// offered in the options dialog.
		if (activity.contact == null)
		{
			// With confirmation on, the dialog gets the number, no contact, and true.
			if (confirm)
			{
				CallOptionsDialog.showCallOptionsForNumber (activity.getSupportFragmentManager(), activity.number, null, true);
			}
			else
			{
				// With confirmation off, the number is dialled directly.
				PhoneUtils.callNumber (activity, activity.number, true);
			}
		}
		else if (confirm)
		{
			CallOptionsDialog.showCallOptions (activity.getSupportFragmentManager(), activity.contact, true);
		}
		else
		{
			CallAction.callContact (activity.getSupportFragmentManager(), activity.contact);
		}
	}
}

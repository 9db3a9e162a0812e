/*
 * Handles a tap on the dialer's call button and takes one of four paths: refill the digits from
 * the call log, dial a speed dial slot, open the call options dialog, or call directly.
 */
package com.brarilia.phonebook;

import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.PhoneUtils;
import com.brarilia.phonebook.dialogs.CallOptionsDialog;

/**
 * Calls the typed number. With no digits the last outgoing number is put into the digit field, so
 * a second press calls it again. A number of one or two digits whose speed dial slot holds a
 * number dials that slot when short numbers count as speed dial.
 */
class DialCallClickListener implements View.OnClickListener
{
	final DialActivity activity;

	DialCallClickListener(DialActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// Separators are stripped first, so a one- or two-digit key typed with spaces or dashes
		// still qualifies for speed dial.
		String number = PhoneNumberUtils.stripSeparators(activity.digitInput.getText().toString());
		if(TextUtils.isEmpty(number))
		{
			String last = null;
			try
			{
				last = CallLog.Calls.getLastOutgoingCall(activity);
			}
			catch (Exception ex) {}
			if(!TextUtils.isEmpty(last))
			{
				activity.setDigits(last);
			}
		}
		else if(AppSettings.getInstance().isShortNumAsSpeedDial() && number.length() <= 2 && TextUtils.isDigitsOnly(number)
				&& !PhoneUtils.isEmptyNumber(AppSettings.getInstance().getSpeedDial(Integer.parseInt(number))))
		{
			activity.dialSpeedDial(Integer.parseInt(number));
		}
		else if(AppSettings.getInstance().isCallConfirm())
		{
			CallOptionsDialog.showCallOptionsForNumber(activity.getSupportFragmentManager(), number, null, true);
		}
		else
		{
			PhoneUtils.callNumber(activity, number, true);
		}
	}
}

/*
 * Chooses the SMS path by whether a contact is loaded: without one the shown number is texted
 * directly, and with one SmsAction handles the contact.
 */
package com.brarilia.phonebook;

import android.view.View;

import com.brarilia.phonebook.dialer.PhoneUtils;
import com.brarilia.phonebook.dialogs.SmsAction;

class SmsClickListener implements View.OnClickListener
{
	final ViewContactActivity activity;

	SmsClickListener(ViewContactActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		if (activity.contact == null)
		{
			PhoneUtils.sendSms (activity, activity.number);
		}
		else
		{
			SmsAction.sendToContact (activity.getSupportFragmentManager(), activity.contact);
		}
	}
}

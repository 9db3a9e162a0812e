/*
 * Listens to DialActivity's digit field and starts a reload whenever the stripped digits change.
 * Only afterTextChanged does any work.
 */
package com.brarilia.phonebook;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;

import com.brarilia.phonebook.dialer.ViewUpdater;

/**
 * Follows the digit field: the digits without separators become the pending number, the list
 * reloads for them (search results, or the call log when they are cleared) and the place label
 * shows where the number is from.
 */
class DigitTextWatcher implements TextWatcher
{
	final DialActivity activity;

	DigitTextWatcher(DialActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		String digits = PhoneNumberUtils.stripSeparators(s.toString());
		// Formatting the number changes only separators, which gives the same digits and no
		// second reload.
		if(!digits.equals(activity.pendingNumber))
		{
			// pendingNumber is set before the reload, so a search still running for older digits
			// fails the equality check in DialSearchJob.onResult and its result is dropped.
			activity.pendingNumber = digits;
			// Makes the first result for the new digits scroll the list back to the top.
			activity.needsRefresh = true;
			activity.refreshCallLog(true);
			ViewUpdater.setTextOrLookup(activity.geoLabel, digits, "", true);
		}
	}
}

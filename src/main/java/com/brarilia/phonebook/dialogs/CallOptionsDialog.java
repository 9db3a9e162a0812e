/*
 * Builds a phone picker titled with the call-to text and a name, and places a call with the chosen
 * number. showCallOptions offers a contact's own numbers, while showCallOptionsForNumber wraps one
 * number in a single PhoneField, borrowing a label from a matching contact entry when one is
 * found. Both factories store careRoaming in the arguments bundle, which onPhonesChosen reads back
 * when dialing. A factory returns null and shows nothing when prepare reports failure.
 */
package com.brarilia.phonebook.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.brarilia.phonebook.R;
import com.brarilia.phonebook.TheApp;
import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.PhoneUtils;
import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.sort.PhoneField;
import com.brarilia.phonebook.ui.PhonePickerDialog;

import java.util.Collections;
import java.util.List;

/**
 * Lists phone numbers to call; choosing one places the call, optionally
 * taking roaming into account.
 */
public class CallOptionsDialog extends PhonePickerDialog
{
	public static CallOptionsDialog showCallOptions(FragmentManager fm, Contact c, boolean careRoaming)
	{
		CharSequence name = c.getDisplayName(AppSettings.getInstance().isSortByLastName());
		String formattedName = TheApp.appContext.getString(R.string.menu_call_to) + " - " + name;

		CallOptionsDialog dialog = new CallOptionsDialog();
		// The result of prepare decides whether the dialog is shown; on false nothing is shown and
		// null is returned.
		if (!dialog.prepare(fm.getActivity(), false, false, formattedName, c, false))
			dialog = null;
		else
		{
			// Kept in the arguments bundle, which the framework preserves across fragment
			// re-creation, rather than in a field.
			dialog.getArguments().putBoolean("careRoaming", careRoaming);
			dialog.showDialog(fm);
		}
		return dialog;
	}

	public static CallOptionsDialog showCallOptionsForNumber(FragmentManager fm, String number, Contact knownContact,
			boolean careRoaming)
	{
		// Matching order is the exact stored number, then keysEqual with true, then with false.
		// The first hit wins.
		String matchNumber = PhoneUtils.normalizeNumber(number);
		PhoneField pf = null;

		String name;
		// A missing contact is looked up by the normalized number; if none is found, the raw
		// number is used as the title name.
		if (knownContact == null)
			knownContact = Contact.findContact(matchNumber);
		if (knownContact != null)
		{
			name = knownContact.getDisplayName(AppSettings.getInstance().isSortByLastName());

			List<PhoneField> phones = knownContact.getDataOfType(PhoneField.class);
			for (PhoneField phone : phones)
				if (TextUtils.equals(phone.number, number))
				{
					// An exact stored match is reused as it is, keeping its own label and key.
					pf = phone;
					break;
				}
			if (pf == null)
				for (PhoneField phone : phones)
					if (PhoneUtils.keysEqual(matchNumber, phone.key, true))
					{
						// The wrapper keeps the number as dialed but takes the matching entry's
						// label, with the normalized number as its key.
						pf = new ExactMatchEntry(number, matchNumber, phone.getLabel());
						break;
					}
			if (pf == null)
				for (PhoneField phone : phones)
					if (PhoneUtils.keysEqual(matchNumber, phone.key, false))
					{
						pf = new PartialMatchEntry(number, matchNumber, phone.getLabel());
						break;
					}
		}
		else
			name = number;

		// Every path leaves pf non-null here, so the picker always receives a one-item list.
		if (pf == null)
			pf = new FallbackEntry(number, matchNumber);

		String formattedName = TheApp.appContext.getString(R.string.menu_call_to) + " - " + name;

		CallOptionsDialog dialog = new CallOptionsDialog();
		if (!dialog.prepare(fm.getActivity(), false, false, formattedName, Collections.singletonList(pf), false))
			dialog = null;
		else
		{
			dialog.getArguments().putBoolean("careRoaming", careRoaming);
			dialog.showDialog(fm);
		}
		return dialog;
	}

	@Override
	protected void onPhonesChosen(Activity context, List<String> phones)
	{
		boolean careRoaming = getArguments().getBoolean("careRoaming");
		// Only the first chosen number is dialed.
		PhoneUtils.callNumber(context, phones.get(0),
				careRoaming);
		super.onPhonesChosen(context, phones);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dlg = super.onCreateDialog(savedInstanceState);
		// Touch-outside cancelling is set only when the base class produced a dialog.
		if (null != dlg)
			dlg.setCanceledOnTouchOutside(true);
		return dlg;
	}
}

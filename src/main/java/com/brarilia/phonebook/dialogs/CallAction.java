/*
 * Builds a picker over a contact's numbers, titled with the call menu text and the contact's
 * display name, and dials the chosen number. When prepare returns false the dialog is never shown.
 */
package com.brarilia.phonebook.dialogs;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.brarilia.phonebook.R;
import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.PhoneUtils;
import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.ui.PhonePickerDialog;

import java.util.List;

/**
 * Calls a contact without confirmation: a single number is called at once, among several the
 * user picks one.
 */
public class CallAction extends PhonePickerDialog
{
	public static void callContact(FragmentManager fm, Contact c)
	{
		String title = fm.getActivity().getString(R.string.menu_call_to) + " - "
				+ c.getDisplayName(AppSettings.getInstance().isSortByLastName());
		CallAction dialog = new CallAction();
		if (dialog.prepare(fm.getActivity(), false, true, title, c, false))
			dialog.showDialog(fm);
	}

	@Override
	protected void onPhonesChosen(Activity context, List<String> phones)
	{
		// Only the first chosen number is called, and the call is placed before the base class
		// handles the choice.
		PhoneUtils.callNumber(context, phones.get(0), true);
		super.onPhonesChosen(context, phones);
	}
}

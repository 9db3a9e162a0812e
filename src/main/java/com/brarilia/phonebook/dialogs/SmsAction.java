/*
 * Builds a picker over a contact's numbers, titled with the SMS menu text and the contact's
 * display name, and opens a message to the chosen number. Nothing is shown when prepare returns
 * false.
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
 * Opens the SMS app for a contact: a single number at once, among several the user picks one.
 */
public class SmsAction extends PhonePickerDialog
{
	public static void sendToContact(FragmentManager fm, Contact c)
	{
		String title = fm.getActivity().getString(R.string.menu_sms_to) + " - "
				+ c.getDisplayName(AppSettings.getInstance().isSortByLastName());
		SmsAction dialog = new SmsAction();
		if (dialog.prepare(fm.getActivity(), false, true, title, c, false))
			dialog.showDialog(fm);
	}

	@Override
	protected void onPhonesChosen(Activity context, List<String> phones)
	{
		// Only the first chosen number is used, and the SMS app is opened before the base class
		// handles the choice.
		PhoneUtils.sendSms(context, phones.get(0));
		super.onPhonesChosen(context, phones);
	}
}

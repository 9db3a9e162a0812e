/*
 * Reuses the phone picker to choose which of a contact's numbers to edit, titled with the edit
 * menu text and the contact's name, and keeps the choice for the host.
 */
package com.brarilia.phonebook.dialogs;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.brarilia.phonebook.R;
import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.ui.PhonePickerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of a contact's numbers to edit before calling: the host gets BUTTON_POSITIVE and
 * reads the number from getResults().
 */
public class NumberEditActions extends PhonePickerDialog
{
	ArrayList<String> results;

	public static void editNumber(FragmentManager fm, Contact c)
	{
		String title = fm.getActivity().getString(R.string.menu_edit_number) + " - "
				+ c.getDisplayName(AppSettings.getInstance().isSortByLastName());
		NumberEditActions dialog = new NumberEditActions();
		if (dialog.prepare(fm.getActivity(), false, true, title, c, false))
			dialog.showDialog(fm);
	}

	public ArrayList<String> getResults()
	{
		// Null until a number has been chosen.
		return results;
	}

	@Override
	protected void onPhonesChosen(Activity context, List<String> phones)
	{
		// The list is copied, so later changes to the list passed in do not reach the results;
		// they are stored before the base class handles the choice.
		results = new ArrayList<String>(phones);
		super.onPhonesChosen(context, phones);
	}
}

/*
 * prepare() turns phone fields into two parallel arrays, the numbers to hand on and the rows to
 * show, and stores them in the arguments. onCreateDialog builds a single- or multi-choice list
 * from the rows. onClick maps a tap or the OK press back to indices into the numbers array and
 * passes the chosen numbers to onPhonesChosen, which subclasses override; the base version only
 * reports BUTTON_POSITIVE.
 */
package com.brarilia.phonebook.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.brarilia.phonebook.dialer.PhoneUtils;
import com.brarilia.phonebook.dialogs.BaseDialogFragment;
import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.sort.PhoneField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets the user choose among phone numbers; the choice goes to onPhonesChosen. prepare() keeps
 * the rows in the arguments and tells whether the dialog is to be shown: with no number there is
 * nothing to show, and with one number and autoPick that number is chosen at once.
 */
public abstract class PhonePickerDialog extends BaseDialogFragment implements DialogInterface.OnClickListener
{
	/**
	 * @param multiple
	 *            several numbers can be checked, then OK chooses them
	 * @param normalize
	 *            the numbers are handed on in their normalized form, as VoIP apps take them
	 */
	public boolean prepare(Activity host, boolean multiple, boolean autoPick, String title, Contact contact,
			boolean normalize)
	{
		return prepare(host, multiple, autoPick, title, contact.getDataOfType(PhoneField.class), normalize);
	}

	public boolean prepare(Activity host, boolean multiple, boolean autoPick, String title, List<PhoneField> phones,
			boolean normalize)
	{
		int count = phones.size();
		String[] numbers = new String[count];
		CharSequence[] rows = new CharSequence[count];
		for (int i = 0; i < count; i++)
		{
			PhoneField phone = phones.get(i);
			// numbers and rows share indices, so a row's position picks the number at the same
			// position; only numbers is normalized, and the row shows the number as stored.
			numbers[i] = normalize ? PhoneUtils.normalizeNumber(phone.number) : phone.number;
			CharSequence label = phone.getLabel();
			// A labelled phone shows as label, colon and number, e.g. "Mobile: 555 0100"; a null
			// or empty label shows the bare number.
			rows[i] = TextUtils.isEmpty(label) ? phone.number : label + ": " + phone.number;
		}
		// An empty list returns false with nothing stored and nothing chosen.
		if (count == 0)
			return false;
		if (autoPick && count == 1)
		{
			// With autoPick and one number, the choice goes to host at once and false tells the
			// caller not to show the dialog; the arguments are not filled in.
			onPhonesChosen(host, Collections.singletonList(numbers[0]));
			return false;
		}
		// An arguments bundle must already be set; onCreateDialog and onClick read these keys
		// back, so they last through a recreate.
		Bundle args = getArguments();
		args.putBoolean("multiple", multiple);
		args.putString("title", title);
		args.putStringArray("numbers", numbers);
		args.putCharSequenceArray("rows", rows);
		return true;
	}

	/**
	 * Reports BUTTON_POSITIVE to the host, which may be shown no dialog.
	 */
	protected void onPhonesChosen(Activity context, List<String> phones)
	{
		sendResult(context, DialogInterface.BUTTON_POSITIVE);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity()).setTitle(args.getString("title"));
		// In multi-choice mode no listener is set for the items, so the list view keeps the checks
		// and only OK reaches onClick; Cancel has no listener and just closes the dialog.
		if (args.getBoolean("multiple"))
			adb.setMultiChoiceItems(args.getCharSequenceArray("rows"), null, null)
				.setPositiveButton(android.R.string.ok, this)
				.setNegativeButton(android.R.string.cancel, null);
		else
			adb.setItems(args.getCharSequenceArray("rows"), this);
		return adb.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		String[] numbers = getArguments().getStringArray("numbers");
		List<String> chosen = new ArrayList<String>();
		// A non-negative which is an item tapped in single-choice mode; a negative one is a
		// button, here only OK, so the checked positions are read from the list.
		if (which >= 0)
			chosen.add(numbers[which]);
		else
		{
			SparseBooleanArray checked = ((AlertDialog)dialog).getListView().getCheckedItemPositions();
			for (int i = 0; i < numbers.length; i++)
				if (checked.get(i))
					chosen.add(numbers[i]);
		}
		// OK with nothing checked chooses nothing, and onPhonesChosen is not called.
		if (!chosen.isEmpty())
			onPhonesChosen(getActivity(), chosen);
	}
}

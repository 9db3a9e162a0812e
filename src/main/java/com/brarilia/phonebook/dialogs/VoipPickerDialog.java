/*
 * The first step of a VoIP call for a contact: a phone picker listing the contact's numbers, which
 * hands the chosen number to VoipSelectDialog.showVoipChoices along with the display name,
 * autoSend flag and callback it was given. show fills those fields before prepare and shows the
 * dialog only when prepare succeeds.
 */
package com.brarilia.phonebook.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.brarilia.phonebook.R;
import com.brarilia.phonebook.TheApp;
import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.ui.PhonePickerDialog;

import java.util.List;

public class VoipPickerDialog extends PhonePickerDialog
{
	String displayName;
	DialogInterface.OnClickListener callback;
	boolean autoSend;

	public VoipPickerDialog()
	{
		// The display name, callback and flag are plain fields, not arguments, so the instance is
		// retained to keep them across configuration changes.
		setRetainInstance(true);
	}

	public static void show(FragmentManager fm, Contact c, boolean autoSend,
			DialogInterface.OnClickListener selectCallback)
	{
		VoipPickerDialog dialog = new VoipPickerDialog();
		dialog.displayName = c.getDisplayName(AppSettings.getInstance()
				.isSortByLastName());
		String title = TheApp.appContext.getString(R.string.menu_call_to) + "(VoIP) - " + dialog.displayName;
		dialog.callback = selectCallback;
		dialog.autoSend = autoSend;
		if (dialog.prepare(fm.getActivity(), false, true, title, c, true))
			dialog.showDialog(fm);
	}

	@Override
	protected void onPhonesChosen(Activity context, List<String> phones)
	{
		VoipSelectDialog.showVoipChoices(((FragmentActivity) context).getSupportFragmentManager(),
				phones.get(0),
				displayName, autoSend, callback);
		super.onPhonesChosen(context, phones);
	}
}

/*
 * setContent stores five strings in the fragment's arguments, and onCreateDialog rebuilds an
 * AlertDialog from them with this fragment as the listener of every button. onClick passes the
 * DialogInterface button constant on to onButtonClicked.
 */
package com.brarilia.phonebook.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brarilia.phonebook.dialogs.BaseDialogFragment;

/**
 * A message with up to three buttons. The texts are kept in the arguments, so they survive a
 * recreate; a null text leaves its title or button out. Every button goes to onButtonClicked.
 */
public class MessageDialogFragment extends BaseDialogFragment implements DialogInterface.OnClickListener
{
	public void setContent(String title, String message, String positive, String negative, String neutral)
	{
		// The arguments bundle must already exist; the texts are written into it, and
		// onCreateDialog reads them back, so setContent has to come before the dialog is created.
		Bundle args = getArguments();
		args.putString("title", title);
		args.putString("message", message);
		args.putString("positive", positive);
		args.putString("negative", negative);
		args.putString("neutral", neutral);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
			.setTitle(args.getString("title"))
			.setMessage(args.getString("message"))
			.setPositiveButton(args.getString("positive"), this)
			.setNegativeButton(args.getString("negative"), this)
			.setNeutralButton(args.getString("neutral"), this);
		return adb.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// which is BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL, since the dialog has no
		// list items.
		onButtonClicked(which);
	}
}

/*
 * Offers the merge modes as a single-choice list, preselected with the stored mode, and saves the
 * checked position on OK. The position is itself the mode value, so merge_calls_options must stay
 * in the order 0, 1, 2.
 */
package com.brarilia.phonebook.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.brarilia.phonebook.R;
import com.brarilia.phonebook.dialer.AppSettings;

/**
 * Chooses how the call log merges calls (0 none, 1 by contact, 2 by number). OK stores the choice
 * and reports BUTTON_POSITIVE to the host.
 */
public class MergeCallsDialog extends BaseDialogFragment implements DialogInterface.OnClickListener
{
	public static void show(FragmentManager fm)
	{
		new MergeCallsDialog().showDialog(fm);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
			.setTitle(R.string.menu_merge_calls)
			.setSingleChoiceItems(R.array.merge_calls_options, AppSettings.getInstance().getMergeBy(), null)
			.setPositiveButton(android.R.string.ok, this)
			.setNegativeButton(android.R.string.cancel, this);
		return adb.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (which == DialogInterface.BUTTON_POSITIVE)
			AppSettings.getInstance().setMergeBy(((AlertDialog)dialog).getListView().getCheckedItemPosition());
		// Every button, Cancel included, is passed on; the setting is written first, so the host
		// reads the new value when it gets BUTTON_POSITIVE.
		onButtonClicked(which);
	}
}

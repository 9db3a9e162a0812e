/*
 * Shows a list of strings in an AlertDialog and forwards the tapped index to a listener supplied
 * by the caller. The title and items are kept in the arguments Bundle, so a recreated dialog still
 * draws them.
 */
package com.brarilia.phonebook.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

/**
 * A titled list; the listener gets the tapped row's index as which. The listener lives only in a
 * field, so a recreated dialog just closes.
 */
public class ChoiceDialogs extends BaseDialogFragment implements DialogInterface.OnClickListener
{
	DialogInterface.OnClickListener listener;

	public static void showChoices(FragmentManager fm, int titleRes, int[] itemRes, DialogInterface.OnClickListener listener)
	{
		// The resource ids are resolved to strings here because only strings go into the
		// arguments.
		String[] items = new String[itemRes.length];
		for (int i = 0; i < items.length; i++)
			items[i] = fm.getActivity().getString(itemRes[i]);
		showChoices(fm, fm.getActivity().getString(titleRes), items, listener);
	}

	public static void showChoices(FragmentManager fm, String title, String[] items, DialogInterface.OnClickListener listener)
	{
		ChoiceDialogs dialog = new ChoiceDialogs();
		dialog.getArguments().putString("title", title);
		dialog.getArguments().putStringArray("items", items);
		dialog.listener = listener;
		dialog.showDialog(fm);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
			.setTitle(getArguments().getString("title"))
			.setItems(getArguments().getStringArray("items"), this);
		return adb.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// onButtonClicked is not called, so the host gets no result from this dialog, only the
		// dismiss event from the base class.
		if (listener != null)
			listener.onClick(dialog, which);
	}
}

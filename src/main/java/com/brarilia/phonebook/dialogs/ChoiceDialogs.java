package com.brarilia.phonebook.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import b.b.a.a.m;

/**
 * A titled list; the listener gets the tapped row's index as which. The listener lives only in a
 * field, so a recreated dialog just closes.
 */
public class ChoiceDialogs extends BaseDialogFragment implements DialogInterface.OnClickListener
{
	DialogInterface.OnClickListener listener;

	public static void showChoices(m fm, int titleRes, int[] itemRes, DialogInterface.OnClickListener listener)
	{
		String[] items = new String[itemRes.length];
		for (int i = 0; i < items.length; i++)
			items[i] = fm.c().getString(itemRes[i]);
		showChoices(fm, fm.c().getString(titleRes), items, listener);
	}

	public static void showChoices(m fm, String title, String[] items, DialogInterface.OnClickListener listener)
	{
		ChoiceDialogs dialog = new ChoiceDialogs();
		dialog.n().putString("title", title);
		dialog.n().putStringArray("items", items);
		dialog.listener = listener;
		dialog.showDialog(fm);
	}

	@Override
	public Dialog b(Bundle savedInstanceState)
	{
		AlertDialog.Builder adb = new AlertDialog.Builder(o())
			.setTitle(n().getString("title"))
			.setItems(n().getStringArray("items"), this);
		return adb.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (listener != null)
			listener.onClick(dialog, which);
	}
}

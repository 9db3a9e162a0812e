package com.brarilia.phonebook.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import b.b.a.a.f;
import b.b.a.a.m;

import com.brarilia.phonebook.dialog.DialogCallback;

/**
 * Base of the app's dialogs. A new dialog already has an empty arguments Bundle, is shown under its
 * class name as tag, and reports to its host activity: a DialogCallback hears of show, button and
 * dismiss, a DialogCallback3 of button and dismiss.
 */
public class BaseDialogFragment extends f
{
	public BaseDialogFragment()
	{
		f(new Bundle());
	}

	public void showDialog(m fm)
	{
		b(fm, getClass().getName());
		Activity host = fm.c();
		if (host instanceof DialogCallback)
			((DialogCallback)host).onDialogShown(this);
	}

	/**
	 * Called with the button that was pressed; the dialog closes by itself afterwards.
	 */
	protected void onButtonClicked(int which)
	{
		sendResult(o(), which);
	}

	/**
	 * Hands a result to the host. Also used without a shown dialog, so the host is passed in.
	 */
	protected void sendResult(Activity host, int which)
	{
		if (host instanceof DialogCallback)
			((DialogCallback)host).onDialogResult(this, which);
		else if (host instanceof DialogCallback3)
			((DialogCallback3)host).onItemResult(this, which);
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		Activity host = o();
		if (host instanceof DialogCallback)
			((DialogCallback)host).onDialogDismissed(this);
		else if (host instanceof DialogCallback3)
			((DialogCallback3)host).onDialerDismissed(this);
	}
}

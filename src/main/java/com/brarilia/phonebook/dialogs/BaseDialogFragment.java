/*
 * Routes each dialog event to the host activity by checking which callback interface the host
 * implements. DialogCallback takes precedence over DialerDialogCallback when a host implements
 * both.
 */
package com.brarilia.phonebook.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.brarilia.phonebook.dialog.DialogCallback;

/**
 * Base of the app's dialogs. A new dialog already has an empty arguments Bundle, is shown under its
 * class name as tag, and reports to its host activity: a DialogCallback hears of show, button and
 * dismiss, a DialerDialogCallback of button and dismiss.
 */
public class BaseDialogFragment extends DialogFragment
{
	public BaseDialogFragment()
	{
		// Subclasses and the static show methods write into getArguments() right after
		// construction, so this Bundle must already exist.
		setArguments(new Bundle());
	}

	public void showDialog(FragmentManager fm)
	{
		show(fm, getClass().getName());
		// Only a DialogCallback host hears onDialogShown; a DialerDialogCallback host gets no show
		// event.
		Activity host = fm.getActivity();
		if (host instanceof DialogCallback)
			((DialogCallback)host).onDialogShown(this);
	}

	/**
	 * Called with the button that was pressed; the dialog closes by itself afterwards.
	 */
	protected void onButtonClicked(int which)
	{
		sendResult(getActivity(), which);
	}

	/**
	 * Hands a result to the host. Also used without a shown dialog, so the host is passed in.
	 */
	protected void sendResult(Activity host, int which)
	{
		if (host instanceof DialogCallback)
			((DialogCallback)host).onDialogResult(this, which);
		else if (host instanceof DialerDialogCallback)
			((DialerDialogCallback)host).onItemResult(this, which);
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// The base dismissal runs first and getActivity() is read afterwards, so a dialog that is
		// already detached reports to nobody.
		super.onDismiss(dialog);
		Activity host = getActivity();
		if (host instanceof DialogCallback)
			((DialogCallback)host).onDialogDismissed(this);
		else if (host instanceof DialerDialogCallback)
			((DialerDialogCallback)host).onDialerDismissed(this);
	}
}

/*
 * Cancelling the loading dialog, for instance with the back key, calls finish() on the owning
 * ViewContactActivity and does nothing else.
 */
package com.brarilia.phonebook;

import android.content.DialogInterface;

/**
 * Cancelling the wait for the contacts closes the screen.
 */
class LoadingCancelListener implements DialogInterface.OnCancelListener
{
	final ViewContactActivity activity;

	LoadingCancelListener(ViewContactActivity activity)
	{
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog)
	{
		activity.finish();
	}
}

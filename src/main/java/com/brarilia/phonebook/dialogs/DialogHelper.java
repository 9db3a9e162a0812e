/*
 * Shows a message with up to three buttons and hands each click to the listener before the message
 * dialog's own handling. RestartHelper passes its restart listener through here.
 */
package com.brarilia.phonebook.dialogs;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

import com.brarilia.phonebook.ui.MessageDialogFragment;

/**
 * A confirmation message whose buttons go to the given listener. The listener lives only in a
 * field, so a recreated dialog just closes.
 */
public class DialogHelper extends MessageDialogFragment
{
	DialogInterface.OnClickListener listener;

	public static void showConfirmDialog(FragmentManager fm, String title, String message, String positive, String negative,
			String neutral, DialogInterface.OnClickListener listener)
	{
		DialogHelper dialog = new DialogHelper();
		dialog.setContent(title, message, positive, negative, neutral);
		dialog.listener = listener;
		dialog.showDialog(fm);
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The listener runs first, so when it ends the process, as RestartHelper does on OK,
		// super.onClick never runs.
		if (listener != null)
			listener.onClick(dialog, which);
		super.onClick(dialog, which);
	}
}

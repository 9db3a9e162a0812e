/*
 * Host-side listener that BaseDialogFragment calls on show, on a button result and on dismiss.
 */
package com.brarilia.phonebook.dialog;

import com.brarilia.phonebook.dialogs.BaseDialogFragment;

/**
 * What a host activity hears from its dialogs.
 */
public interface DialogCallback
{
	void onDialogShown(BaseDialogFragment dialog);

	void onDialogResult(BaseDialogFragment dialog, int which);

	void onDialogDismissed(BaseDialogFragment dialog);
}

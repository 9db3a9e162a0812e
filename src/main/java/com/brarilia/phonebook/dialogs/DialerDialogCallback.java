/*
 * Second kind of host listener, used by BaseDialogFragment only when the host is not a
 * DialogCallback; it never hears that a dialog was shown.
 */
package com.brarilia.phonebook.dialogs;

/**
 * What a host activity hears from its dialogs (the dialer's naming).
 */
public interface DialerDialogCallback
{
	void onDialerDismissed(BaseDialogFragment dialog);

	/**
	 * The dialog's settings changed without a result, so the host shows the stored ones again.
	 */
	void onDialerRefresh(BaseDialogFragment dialog);

	void onItemResult(BaseDialogFragment dialog, int which);
}

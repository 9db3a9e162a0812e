/*
 * Delete button of the dialer: it sends KEYCODE_DEL through pressKey, so the deletion follows the
 * digit field's usual key handling.
 */
package com.brarilia.phonebook;

import android.view.KeyEvent;
import android.view.View;

/**
 * Deletes the character before the cursor, through the digit field's own key handling.
 */
class DeleteDigitClickListener implements View.OnClickListener
{
	final DialActivity activity;

	DeleteDigitClickListener(DialActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.pressKey(KeyEvent.KEYCODE_DEL);
	}
}

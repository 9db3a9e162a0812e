/*
 * Long-press handler on the delete key that clears the whole digit field at once.
 */
package com.brarilia.phonebook;

import android.view.View;

/**
 * A long press on delete clears all digits.
 */
class DeleteLongClickListener implements View.OnLongClickListener
{
	final DialActivity activity;

	DeleteLongClickListener(DialActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v)
	{
		activity.digitInput.setText(null);
		// True prevents the normal click from also deleting.
		return true;
	}
}

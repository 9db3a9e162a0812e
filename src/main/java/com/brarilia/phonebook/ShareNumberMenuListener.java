/*
 * Reads activity.number at click time, not at construction, and sends it as plain text through the
 * system chooser with no custom title.
 */
package com.brarilia.phonebook;

import android.content.Intent;
import android.view.MenuItem;

/**
 * Shares the shown number as text.
 */
class ShareNumberMenuListener implements MenuItem.OnMenuItemClickListener
{
	final ViewContactActivity activity;

	ShareNumberMenuListener(ViewContactActivity activity)
	{
		this.activity = activity;
	}

	public boolean onMenuItemClick(MenuItem item)
	{
		activity.startActivity (Intent.createChooser (new Intent (Intent.ACTION_SEND).setType ("text/plain").putExtra (Intent.EXTRA_TEXT, activity.number), null));
		return true;
	}
}

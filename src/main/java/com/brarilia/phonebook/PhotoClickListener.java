/*
 * The tapped view is handed to showQuickContact as its anchor; with no contact loaded in the
 * activity the tap does nothing.
 */
package com.brarilia.phonebook;

import android.view.View;

/**
 * The photo opens the system's quick contact card.
 */
class PhotoClickListener implements View.OnClickListener
{
	final ViewContactActivity activity;

	PhotoClickListener(ViewContactActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		if (activity.contact != null)
		{
			activity.contact.showQuickContact (activity, v);
		}
	}
}

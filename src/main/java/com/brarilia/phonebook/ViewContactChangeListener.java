/*
 * Reloads the contact screen through its activity whenever a watched URI changes, but only once
 * ContactLoader reports its data loaded; the first such reload also closes the loading dialog.
 */
package com.brarilia.phonebook;

import android.net.Uri;

import com.brarilia.phonebook.sort.ContactChangeListener;
import com.brarilia.phonebook.sort.ContactLoader;

/**
 * Reloads the screen when a repository changed; the first load also closes the loading dialog.
 */
class ViewContactChangeListener extends ContactChangeListener
{
	final ViewContactActivity activity;

	ViewContactChangeListener(ViewContactActivity activity)
	{
		this.activity = activity;
	}

	protected void onUriChanged(Uri uri)
	{
		// Changes reported before ContactLoader has loaded are dropped, so the dialog stays up
		// until a change arrives after loading.
		if (!ContactLoader.getInstance().isLoaded())
		{
			return;
		}
		// On later changes the dialog is already closed or null, and both cases skip the dismiss.
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
		{
			activity.loadingDialog.dismiss();
		}
		activity.loadContact();
	}
}

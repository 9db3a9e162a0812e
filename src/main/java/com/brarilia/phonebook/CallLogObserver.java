/*
 * Observer that rewrites the drawer handle text with the call count whenever the adapter data
 * changes.
 */
package com.brarilia.phonebook;

import android.database.DataSetObserver;

/**
 * Shows the number of calls on the drawer handle.
 */
class CallLogObserver extends DataSetObserver
{
	final ViewContactActivity activity;

	CallLogObserver(ViewContactActivity activity)
	{
		this.activity = activity;
	}

	public void onChanged()
	{
		// The count is read from callLogEntries at the moment of the change. For 3 calls the
		// format string receives 3.
		activity.handleView.setText (activity.getString (R.string.text_call_log_count, activity.callLogEntries.size()));
	}
}

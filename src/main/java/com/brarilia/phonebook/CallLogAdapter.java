/*
 * ArrayAdapter over the activity's callLogEntries list that builds each row through ListRow.
 */
package com.brarilia.phonebook;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.brarilia.phonebook.dialer.AppSettings;
import com.brarilia.phonebook.dialer.TimeFormatter;
import com.brarilia.phonebook.sort.CallLogEntry;

/**
 * The calls of the drawer, backed by the activity's callLogEntries.
 */
class CallLogAdapter extends ArrayAdapter
{
	final ViewContactActivity activity;

	CallLogAdapter(ViewContactActivity activity)
	{
		// The resource id is 0 because getView never uses ArrayAdapter's default row inflation.
		// Passing the activity's list directly means changes to callLogEntries show after
		// notifyDataSetChanged.
		super (activity, 0, activity.callLogEntries);
		this.activity = activity;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// ListRow.get receives the recycled convertView, so it can reuse it for this row.
		final ListRow row = ListRow.get (convertView, parent, activity);
		final CallLogEntry call = (CallLogEntry)getItem (position);
		// The first line is the label from call type and duration; a fresh StringBuilder is used
		// for each row.
		row.text1.setText (DialActivity.callLogLabel (activity, new StringBuilder(), call.type, call.duration));
		// The second line is the formatted date, two spaces, then the number.
		row.text2.setText (TimeFormatter.formatRelativeDate (call.date, AppSettings.getInstance().isRelativeTime(), true) + "  " + call.title);
		return row.view;
	}
}

/*
 * Key listener for list views: a call key press on the selected row performs that row's click.
 */
package com.brarilia.phonebook;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

/**
 * The call key on a selected row acts like a click on that row.
 */
class CallListKeyListener implements View.OnKeyListener
{
	final DialActivity activity;

	CallListKeyListener(DialActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// Only key-down is acted on, so one press does not click twice on down and up. Other keys
		// pass through with false.
		if(event.getAction() != KeyEvent.ACTION_DOWN || !DialActivity.isCallKey(keyCode))
		{
			return false;
		}
		ListView list = (ListView)v;
		int position = list.getSelectedItemPosition();
		// In touch mode nothing is selected. Returning false then lets the key reach other
		// handlers.
		if(position == ListView.INVALID_POSITION)
		{
			return false;
		}
		// performItemClick runs the list's OnItemClickListener with the selected view, position
		// and id.
		list.performItemClick(list.getSelectedView(), position, list.getSelectedItemId());
		return true;
	}
}

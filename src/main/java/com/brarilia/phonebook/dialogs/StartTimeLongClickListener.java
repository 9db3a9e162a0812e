/*
 * Long-pressing the start-time button resets the start to 18:00, refreshes both labels and returns
 * true to consume the press.
 */
package com.brarilia.phonebook.dialogs;

import android.view.View;

class StartTimeLongClickListener implements View.OnLongClickListener
{
	final SwitchTimeDialog self;
	
	StartTimeLongClickListener(SwitchTimeDialog self)
	{
		this.self = self;
	}

	@Override
	public boolean onLongClick(View v)
	{
		self.startHour = 18;
		self.startMinute = 0;
		self.refreshLabels();
		return true;
	}
}

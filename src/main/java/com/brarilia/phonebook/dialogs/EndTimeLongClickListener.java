/*
 * Long-pressing the end-time button resets the end to 8:00, refreshes both labels and consumes the
 * press.
 */
package com.brarilia.phonebook.dialogs;

import android.view.View;

class EndTimeLongClickListener implements View.OnLongClickListener
{
	final SwitchTimeDialog self;
	
	EndTimeLongClickListener(SwitchTimeDialog self)
	{
		this.self = self;
	}

	@Override
	public boolean onLongClick(View v)
	{
		self.endHour = 8;
		self.endMinute = 0;
		self.refreshLabels();
		return true;
	}
}

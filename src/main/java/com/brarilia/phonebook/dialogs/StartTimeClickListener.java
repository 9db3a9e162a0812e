/*
 * Clicking the start-time button marks the start as the time being edited, then opens a time
 * picker preset to the current start time.
 */
package com.brarilia.phonebook.dialogs;

import android.view.View;

class StartTimeClickListener implements View.OnClickListener
{
	final SwitchTimeDialog self;
	
	StartTimeClickListener(SwitchTimeDialog self)
	{
		this.self = self;
	}

	@Override
	public void onClick(View v)
	{
		self.pickingStart = true;
		TimePickerFragment.create(self.getSupportFragmentManager(), self.startHour, self.startMinute);
	}
}

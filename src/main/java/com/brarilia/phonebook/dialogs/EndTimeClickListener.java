/*
 * Clicking the end-time button marks the end as the time being edited, then opens a time picker
 * preset to the current end time.
 */
package com.brarilia.phonebook.dialogs;

import android.view.View;

class EndTimeClickListener implements View.OnClickListener
{
	final SwitchTimeDialog self;
	
	EndTimeClickListener(SwitchTimeDialog self)
	{
		this.self = self;
	}

	@Override
	public void onClick(View v)
	{
		self.pickingStart = false;
		TimePickerFragment.create(self.getSupportFragmentManager(), self.endHour, self.endMinute);
	}
}

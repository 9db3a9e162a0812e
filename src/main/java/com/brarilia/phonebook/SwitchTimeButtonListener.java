/*
 * A click passes the theme screen's support fragment manager to SwitchTimeDialog.newInstance; the
 * listener keeps no other state.
 */
package com.brarilia.phonebook;

import android.view.View;

import com.brarilia.phonebook.dialogs.SwitchTimeDialog;

class SwitchTimeButtonListener implements View.OnClickListener{
	
	final ThemeSelectActivity activity;
	
	SwitchTimeButtonListener(ThemeSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Opens the switch-time dialog through the activity's dialog manager.
		SwitchTimeDialog.newInstance(activity.getSupportFragmentManager());
	}

}

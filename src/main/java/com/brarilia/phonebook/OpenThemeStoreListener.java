package com.brarilia.phonebook;

import android.view.View;

import com.brarilia.phonebook.dialogs.SwitchTimeDialog;

class OpenThemeStoreListener implements View.OnClickListener{
	
	final ThemeSelectActivity activity;
	
	OpenThemeStoreListener(ThemeSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Opens the switch-time dialog through the activity's dialog manager.
		SwitchTimeDialog.newInstance(activity.getSupportFragmentManager());
	}

}

/*
 * Preference click handler that shows the swipe action dialog on the activity's support fragment
 * manager, passing false.
 */
package com.brarilia.phonebook;

import android.preference.Preference;

import com.brarilia.phonebook.dialogs.SwipeActionDialog;

/**
 * Shows the swipe-action dialog on tap. Returning true tells the framework the click was consumed.
 */
class ContactsSwipeActionClickListener implements Preference.OnPreferenceClickListener {
	
	final PrefActivity activity;
	
	ContactsSwipeActionClickListener(PrefActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		SwipeActionDialog.show(activity.getSupportFragmentManager(), false);
		return true;
	}

}

/*
 * Tapping the search button asks ContactsTabActivity to show search with a delay of zero.
 */
package com.brarilia.phonebook;

import android.view.View;

class SearchClickListener implements View.OnClickListener {

	final ContactsTabActivity activity;

	SearchClickListener(ContactsTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showSearchDelayed(0);
	}
}

/*
 * Click handler that passes a fixed publisher query to ActivityThemer.openMarket with the flag
 * true, where the theme rate action passes a package name and false.
 */
package com.brarilia.phonebook;

import android.view.View;

import com.brarilia.phonebook.dialer.ActivityThemer;

class OpenDeveloperPageListener implements View.OnClickListener {
	
	final ThemeSelectActivity activity;
	
	OpenDeveloperPageListener(ThemeSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		ActivityThemer.openMarket(activity, "pub:Sample+Developer", true);
	}

}

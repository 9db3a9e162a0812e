/*
 * Contact-change listener that reloads the speed-dial keys whenever a watched URI changes,
 * whatever the URI is.
 */
package com.brarilia.phonebook;

import android.net.Uri;

import com.brarilia.phonebook.sort.ContactChangeListener;

class SpeedDialUriObserver extends ContactChangeListener {
	
	final SpeedDialActivity activity;
	
	SpeedDialUriObserver(SpeedDialActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onUriChanged(Uri uri) {
		activity.reloadKeys();
	}

}

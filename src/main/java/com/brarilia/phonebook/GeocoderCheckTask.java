/*
 * Runs GeocoderLookup's availability check as a background job. Whatever the check finds stays
 * inside GeocoderLookup, so doInBackground returns null and onResult has nothing to do.
 */
package com.brarilia.phonebook;

import com.brarilia.phonebook.dialer.AsyncJob;
import com.brarilia.phonebook.dialer.GeocoderLookup;

final class GeocoderCheckTask extends AsyncJob {
	/**
	 * Runs the geocoder availability check off the main thread. There is no result to deliver.
	 */
	protected Object runInBackground() {
		GeocoderLookup.getInstance().checkAvailability();
		return null;
	}

	@Override
	protected void onResult(Object result) {
	}

	@Override
	protected Object doInBackground() {
		return runInBackground();
	}
}

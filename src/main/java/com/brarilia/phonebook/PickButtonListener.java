/*
 * One class serves both buttons, told apart by the ok flag fixed at construction; both paths
 * finish the activity.
 */
package com.brarilia.phonebook;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * OK returns the checked contact ids; Cancel returns nothing.
 */
class PickButtonListener implements View.OnClickListener {

	final PickContactActivity activity;
	final boolean ok;

	PickButtonListener(PickContactActivity activity, boolean ok) {
		this.activity = activity;
		this.ok = ok;
	}

	@Override
	public void onClick(View v) {
		// Cancel sets no result, so the caller receives RESULT_CANCELED and no data.
		if (ok) {
			Intent data = new Intent();
			data.putExtra(PickContactActivity.cidsExtra, activity.contactAdapter.getSelection().toArray());
			activity.setResult(Activity.RESULT_OK, data);
		}
		activity.finish();
	}
}

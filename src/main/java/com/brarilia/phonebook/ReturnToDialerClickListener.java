/*
 * Builds an explicit intent, so only DialActivity receives the custom action, and the reorder flag
 * brings an already running instance to the front instead of stacking a new one.
 */
package com.brarilia.phonebook;

import android.content.Intent;
import android.view.View;

/**
 * The dialpad button of the contacts screen: brings the dialer back to the front with the action
 * DialActivity answers with its fade-in.
 */
class ReturnToDialerClickListener implements View.OnClickListener {

	final ContactsTabActivity activity;

	ReturnToDialerClickListener(ContactsTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent("private.returnback");
		intent.setClass(activity, DialActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
	}
}

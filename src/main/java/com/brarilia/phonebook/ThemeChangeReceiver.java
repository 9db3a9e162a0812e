/*
 * Broadcast receiver that reloads the activity's theme list on every broadcast it gets, without
 * reading the intent's action or data.
 */
package com.brarilia.phonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ThemeChangeReceiver extends BroadcastReceiver {
	
	final ThemeSelectActivity activity;
	
	ThemeChangeReceiver(ThemeSelectActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.loadThemes();
	}
}

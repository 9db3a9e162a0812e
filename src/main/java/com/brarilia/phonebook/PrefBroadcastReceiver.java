/*
 * Reloads the settings screen's contact data on every received broadcast by calling
 * loadContactData; the intent's action and extras are ignored.
 */
package com.brarilia.phonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PrefBroadcastReceiver extends BroadcastReceiver
{

	final PrefActivity	activity;


	PrefBroadcastReceiver(PrefActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		activity.loadContactData();
	}
}

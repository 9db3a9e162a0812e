/*
 * On every broadcast, sets the activity's preference screen to a fresh rootScreen, replacing
 * whatever screen was shown.
 */
package com.brarilia.phonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenRefreshReceiver extends BroadcastReceiver
{

	final PrefActivity	activity;


	ScreenRefreshReceiver(PrefActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		activity.setPreferenceScreen(activity.rootScreen());
	}
}

/*
 * Records the end time of calls in private shared preferences, for getLastCallTime to read.
 */
package com.brarilia.phonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Receives the phone state broadcasts and remembers when the last call ended.
 */
public class CommonReceiver extends BroadcastReceiver
{
	static final String PREFS = "call_state";
	static final String KEY_LAST_CALL_TIME = "last_call_time";

	/**
	 * Time in milliseconds when the phone last went back to idle, 0 if never seen.
	 */
	static long getLastCallTime(Context context)
	{
		// Reads the same file and key that onReceive writes.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_LAST_CALL_TIME, 0);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Only phone-state broadcasts whose state extra is IDLE count. RINGING and OFFHOOK are
		// ignored, so the stored time marks a return to idle, not a call start.
		if(TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())
				&& TelephonyManager.EXTRA_STATE_IDLE.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE)))
		{
			// commit writes synchronously before onReceive returns. Each idle broadcast overwrites
			// the previous time.
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY_LAST_CALL_TIME, System.currentTimeMillis()).commit();
		}
	}
}

/*
 * Watches the telephony call state for DialActivity and clears its digit field when the phone
 * returns to idle.
 */
package com.brarilia.phonebook;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.brarilia.phonebook.dialer.AppSettings;

/**
 * When a call ends and the setting asks for it, the digits are cleared so the dialer shows the
 * call log again.
 */
class DialPhoneStateListener extends PhoneStateListener
{
	final DialActivity activity;
	/**
	 * Starts as idle, so an idle report right after registration is not taken as the end of a
	 * call.
	 */
	int lastState = TelephonyManager.CALL_STATE_IDLE;

	DialPhoneStateListener(DialActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber)
	{
		// Only a change from a non-idle state to idle counts. Repeated idle reports leave the
		// digits alone.
		if(state == TelephonyManager.CALL_STATE_IDLE && lastState != TelephonyManager.CALL_STATE_IDLE
				&& AppSettings.getInstance().isSwitchToCallLog())
		{
			activity.digitInput.setText(null);
		}
		lastState = state;
	}
}

/*
 * Touch listener for the bottom buttons that vibrates on each first finger-down.
 */
package com.brarilia.phonebook;

import android.view.MotionEvent;
import android.view.View;

import com.brarilia.phonebook.dialer.AppSettings;

/**
 * Gives the bottom buttons the keypad's haptic feedback. The touch is never consumed, so clicks
 * and long clicks still fire.
 */
class ButtonTouchListener implements View.OnTouchListener
{
	final DialActivity activity;

	ButtonTouchListener(DialActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// ACTION_MASK strips the pointer-index bits before comparing. keypadFeedback may be null,
		// and the vibration is skipped then as well as when haptics are off.
		if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN
				&& activity.keypadFeedback != null && AppSettings.getInstance().isHapticFeedback())
		{
			activity.keypadFeedback.vibrate(AppSettings.getInstance().getHapticFeedbackStrength());
		}
		// False leaves the event unconsumed, so the button's own click handling still runs.
		return false;
	}
}
